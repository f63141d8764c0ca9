package net.alvorix.hermes.ui

import net.alvorix.hermes.data.UpdateCheck

/**
 * Runs the update check for the about section; any failure is folded into
 * [UpdateCheck.Result.Failed].
 */
suspend fun checkForUpdateAbout(myVersionCode: Long?): UpdateCheck.Result = try {
    UpdateCheck.fetch(myVersionCode)
} catch (t: Throwable) {
    // Catches every Throwable, so a missing message falls back to "check failed".
    UpdateCheck.Result.Failed(t.message ?: "check failed")
}
