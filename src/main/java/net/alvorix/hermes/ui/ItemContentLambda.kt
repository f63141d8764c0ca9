/*
 * Holds the participant list and view model so a lazy grid item slot can draw one tile per index.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

// Renders the participant tile for a grid index.
private class ItemContentLambda(
    private val items: List<ParticipantUi>,
    private val viewModel: DirectCallViewModel,
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // Index must be within items; the grid scope goes unused.
        DirectParticipantTile(items[index], viewModel)
    }
}
