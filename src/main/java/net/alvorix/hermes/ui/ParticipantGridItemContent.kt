/*
 * Draws one lazy-grid cell by looking up the participant at the given index and rendering its tile
 * with the shared stage view model.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Renders the participant tile for one grid cell.
 */
class ParticipantGridItemContent(
    private val items: List<ParticipantUi>,
    private val stage: StageViewModel
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val ui = items[index]
        StageParticipantTile(ui, stage)
    }
}
