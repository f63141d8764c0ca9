package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * List item that shows UpdateBanner. A null version code is passed through unchanged.
 */
private class UpdateBannerItem(private val myVersionCode: Long?) {
    @Composable
    fun LazyItemScope.invoke() {
        UpdateBanner(myVersionCode)
    }
}

/** The update banner at the top of home; its body is [UpdateBannerItem]. */
@Composable
internal fun LazyItemScope.VersionHeader(myVersionCode: Long?) = with(UpdateBannerItem(myVersionCode)) { invoke() }
