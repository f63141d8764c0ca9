/*
 * Draws, as one lazy-list item, a row of two buttons that open creation dialogs. Each click first
 * clears an earlier error in HomeViewModel, then sets a MutableState flag that the caller owns and
 * watches. CreateButtonsItem holds the view model and both flags. CreateChannelButton builds one
 * instance per composition and runs its invoke extension inside the caller's LazyItemScope.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class CreateButtonsItem(
    private val home: HomeViewModel,
    private val showCreate: MutableState<Boolean>,
    private val showCreateRoom: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.invoke() {
        Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The error is cleared before showCreate is raised, so the dialog opens without the
        // message left from an earlier failed attempt.
        Button(onClick = { home.clearCreateError(); showCreate.value = true }) {
            Icon(Icons.Default.PersonAdd, contentDescription = null)
            Spacer(Modifier.size(6.dp))
            Text("New member")
        }
        Spacer(Modifier.width(10.dp))
        // Rooms follow the same pattern with their own error and flag, so the two dialogs stay
        // independent of each other.
        Button(onClick = { home.clearRoomCreateError(); showCreateRoom.value = true }) {
            Icon(Icons.Default.PersonAdd, contentDescription = null)
            Spacer(Modifier.size(6.dp))
            Text("New room")
        }
    }
    }
}

/** The admin's create-channel and create-room buttons; the body is [CreateButtonsItem]. */
@Composable
internal fun LazyItemScope.CreateChannelButton(
    home: HomeViewModel,
    showCreate: MutableState<Boolean>,
    showCreateRoom: MutableState<Boolean>,
) = with(CreateButtonsItem(home, showCreate, showCreateRoom)) { invoke() }
