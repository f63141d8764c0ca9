/*
 * Renders the channel at a list index as a ChannelRow; the click handler that pairs onOpenChannel
 * with that item is remembered, so recompositions reuse it while both stay unchanged.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import net.alvorix.hermes.data.ChannelItem

class ChannelItemContent(
    private val items: List<ChannelItem>,
    private val onOpenChannel: (ChannelItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val onClick = remember(onOpenChannel, item) { OpenChannelAction(onOpenChannel, item) }
        ChannelRow(item = item, onClick = onClick)
    }
}
