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
