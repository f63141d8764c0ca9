package net.alvorix.hermes.ui

import net.alvorix.hermes.data.UpdateCheck

/**
 * Update check that drives the banner. Never throws: any failure folds into
 * [UpdateCheck.Result.Failed].
 */
suspend fun checkForUpdateBanner(myVersionCode: Long?): UpdateCheck.Result = try {
    UpdateCheck.fetch(myVersionCode)
} catch (t: Throwable) {
    // A null exception message becomes "check failed"; the banner never sees an exception.
    UpdateCheck.Result.Failed(t.message ?: "check failed")
}
