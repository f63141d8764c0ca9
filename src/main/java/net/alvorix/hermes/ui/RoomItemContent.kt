package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import net.alvorix.hermes.data.RoomItem

/**
 * Draws one room row per index; the index must lie within the items list or the lookup throws.
 */
internal class RoomItemContent(
    private val items: List<RoomItem>,
    private val onOpenStageRoom: (RoomItem) -> Unit,
    private val onOpenRoom: (RoomItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The click handler is kept across recompositions while the room and callbacks stay the same
        val onClick = remember(item, onOpenStageRoom, onOpenRoom) {
            roomClickAction(item, onOpenStageRoom, onOpenRoom)
        }
        RoomRow(item, onClick)
    }
}
