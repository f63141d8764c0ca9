/*
 * Renders the member at a list index as a MemberRow with two handlers, one for the main click and
 * one for the alternate click, each wrapping startCall and the item.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import net.alvorix.hermes.data.MemberItem

class MemberItemContent(
    private val items: List<MemberItem>,
    private val startCall: (Long, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Both handlers are remembered on the same two keys, so they are rebuilt together.
        val primaryClick = remember(startCall, item) { StartVoiceCallAction(startCall, item) }
        val altClick = remember(startCall, item) { StartVideoCallAction(startCall, item) }
        MemberRow(item = item, onClick = primaryClick, onAltClick = altClick)
    }
}
