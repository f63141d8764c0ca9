package net.alvorix.hermes.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Maps an item index to the grid span of the participant at that index.
 */
class ParticipantGridSpanMapper(
    private val span: (LazyGridItemSpanScope, ParticipantUi) -> GridItemSpan,
    private val items: List<ParticipantUi>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Passes the grid's span scope through unchanged, so the span lambda can read the grid's line
     * size; an index outside items throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
