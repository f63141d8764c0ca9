/*
 * Renders the group at a list index as a GroupRow, with a click handler that wraps the item and
 * both open callbacks.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import net.alvorix.hermes.data.GroupItem

class GroupItemContent(
    private val items: List<GroupItem>,
    private val onOpenCallGroup: (GroupItem) -> Unit,
    private val onOpenGroupText: (GroupItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The handler is rebuilt only when the item or either callback changes; otherwise
        // recomposition reuses the same instance.
        val onClick = remember(item, onOpenCallGroup, onOpenGroupText) {
            GroupClickHandler(item, onOpenCallGroup, onOpenGroupText)
        }
        GroupRow(item = item, onClick = onClick)
    }
}
