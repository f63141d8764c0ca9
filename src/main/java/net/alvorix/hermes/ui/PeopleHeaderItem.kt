/*
 * Draws the people section's header as one lazy-list item: a "PEOPLE" label on the left and a
 * "Calls" text button on the right that runs the caller's onOpenCallHistory. PeopleHeaderItem
 * holds only that callback. CallHistoryRow wraps it and runs its invoke inside the caller's
 * LazyItemScope.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class PeopleHeaderItem(private val onOpenCallHistory: () -> Unit) {
    @Composable
    fun LazyItemScope.invoke() {
        // fillMaxWidth gives the row the whole item width, which the label's weight then divides.
        Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 8.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) makes the label take all the width the button leaves, so the button sits at
        // the row's end however long the label is.
        Text(
            "PEOPLE",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.weight(1f),
        )
        TextButton(onClick = onOpenCallHistory) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description, so the "Calls" text beside it is what
                // labels the button.
                Icon(
                    Icons.Default.History,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.size(4.dp))
                Text(
                    "Calls",
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
    }
}

/** The people section's header with the way to the call history; its body is [PeopleHeaderItem]. */
@Composable
internal fun LazyItemScope.CallHistoryRow(onOpenCallHistory: () -> Unit) =
    with(PeopleHeaderItem(onOpenCallHistory)) { invoke() }
