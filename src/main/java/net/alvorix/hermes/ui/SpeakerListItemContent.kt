/*
 * Draws one row of a lazy speaker list, using the index to pick a speaker from the held list. The
 * row shows the speaker's name on a rounded surface. When the UI state marks the current user as
 * admin, the row adds a remove button that passes the speaker's user id to the stage view model.
 * That button is disabled while an action is busy.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.alvorix.hermes.R
import net.alvorix.hermes.data.StageSpeaker

/**
 * Renders one speaker row: the speaker's name and, for admins, a button that
 * removes the speaker from the stage.
 */
class SpeakerListItemContent(
    private val items: List<StageSpeaker>,
    private val state: StageUiState,
    private val stage: StageViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, because list indexing throws otherwise.
        val speaker = items[index]
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            Row(
                modifier = Modifier.padding(start = 12.dp, end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The name is held to one ellipsized line, so a long name cannot wrap and grow the
                // row.
                Text(
                    text = speaker.displayName,
                    style = MaterialTheme.typography.labelLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Only the exact string "admin" shows the button; any other value, including a
                // different letter case, gets the spacer.
                if (state.myState == "admin") {
                    TextButton(
                        onClick = { stage.remove(speaker.userId) },
                        enabled = !state.actionBusy
                    ) { Text(stringResource(R.string.act_remove_speaker)) }
                } else {
                    // Together with the row's 4 dp end padding, this leaves 12 dp after the name,
                    // matching the 12 dp start padding.
                    Spacer(Modifier.width(8.dp))
                }
            }
        }
    }
}
