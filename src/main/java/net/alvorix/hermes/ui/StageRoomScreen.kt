/*
 * Renders a stage room, plus a tab row that swaps the stage pane for the companion chat's
 * ChannelScreen when both a chat and its view model are given. The outer composable owns only the
 * tab index and the stage's lifetime: it loads the stage on entry and leaves it on disposal.
 * StagePane reads StageViewModel's state flow and decides what to show from its fields (error,
 * stage, myState, connecting, connected, ended, canPublish, actionBusy, micEnabled,
 * cameraEnabled). Its buttons call back into the view model, and the join button first goes
 * through the permission starter.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.RoomItem

/**
 * A stage room: the speakers, the pending requests (approve / deny for admins), the participant
 * grid and the viewer's own controls (join, request to speak or step down, mic, camera, leave),
 * with the room's companion chat on a second tab when the room has one. The stage is loaded on
 * entry; leaving the screen leaves the stage.
 */
@Composable
fun StageRoomScreen(
    room: RoomItem,
    viewModel: StageViewModel,
    companionChat: ChannelItem?,
    companionChannelVm: ChannelViewModel?,
    currentUserId: Long,
    currentUserIsAdmin: Boolean,
    onBack: () -> Unit,
    onCallStart: (Long, String) -> Unit = { _, _ -> },
) {
    // Only 0 or 1 is ever assigned, and only the tab row and the chat's back action change it.
    var tab by remember { mutableIntStateOf(0) } // 0 = Stage, 1 = Chat
    // Keyed on the view model, so passing a different one runs leave() on the old model before
    // loadStage() on the new one. Switching to the Chat tab does not dispose this effect, so the
    // viewer stays on the stage while chatting.
    DisposableEffect(viewModel) {
        viewModel.loadStage()
        onDispose { viewModel.leave() }
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text(room.name) }, navigationIcon = { BackButton(onBack) })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Both the chat and its view model must be present; a chat without a view model gets
            // no tabs.
            if (companionChat != null && companionChannelVm != null) {
                TabRow(selectedTabIndex = tab) {
                    Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("Stage") })
                    Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("Chat") })
                }
            }
            // weight(1f) gives the pane all the height left under the optional tab row.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The null checks are repeated because tab can still be 1 after the companion chat
                // goes away; in that case the stage pane is shown instead.
                if (tab == 1 && companionChat != null && companionChannelVm != null) {
                    // Back inside the chat returns to the Stage tab rather than leaving the room.
                    ChannelScreen(
                        channel = companionChat,
                        viewModel = companionChannelVm,
                        currentUserId = currentUserId,
                        currentUserIsAdmin = currentUserIsAdmin,
                        onBack = { tab = 0 },
                        onCallStart = onCallStart,
                    )
                } else {
                    // Selecting the Chat tab removes StagePane from composition, so its remembered
                    // values, such as the permission-denied flag, start fresh when the Stage tab
                    // comes back.
                    StagePane(viewModel)
                }
            }
        }
    }
}

@Composable
private fun StagePane(viewModel: StageViewModel) {
    // Each new state emitted by the view model recomposes the whole pane.
    val state by viewModel.state.collectAsState()
    // Set when the permission request is refused, and cleared when a later grant starts the join.
    var denied by remember { mutableStateOf(false) }
    // Joining publishes the mic and camera when allowed, so both permissions are asked first.
    val join = rememberCallStarter(onStart = { _, _ -> denied = false; viewModel.join() }, onDenied = { denied = true })
    // A null stage means nothing has loaded yet; the reads below fall back to empty lists and a
    // cap of 0.
    val stage = state.stage
    // Admin status comes only from the myState string. It decides who sees pending requests and
    // hides the request and step-down button.
    val admin = state.myState == "admin"
    Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A view-model error takes priority. The permission message shows only when there is no
        // such error and the last request was denied.
        val error = state.error
            ?: "Hermes needs camera and microphone access to join the stage.".takeIf { denied }
        if (error != null) Text(error, color = MaterialTheme.colorScheme.error)
        // Before the stage loads this shows "Speakers (0/0)".
        val speakers = stage?.speakers.orEmpty()
        Text("Speakers (${speakers.size}/${stage?.cap ?: 0})", style = MaterialTheme.typography.titleSmall)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The item content is built once for the row and then called for each index with the
            // item scope. Keys are user ids, so a duplicate id in speakers would make the lazy row
            // throw.
            val content = SpeakerListItemContent(speakers, state, viewModel)
            items(speakers.size, key = { speakers[it].userId }) { content(this, it) }
        }
        val pending = stage?.pending.orEmpty()
        // Shown only to admins, and only when at least one request is pending. The rows are
        // composed all at once, not lazily.
        if (admin && pending.isNotEmpty()) {
            Text("Requests to speak", style = MaterialTheme.typography.titleSmall)
            pending.forEach { p ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(p.displayName, Modifier.weight(1f))
                    // Both Approve and Deny are disabled while state.actionBusy is true.
                    TextButton(onClick = { viewModel.approve(p.userId) }, enabled = !state.actionBusy) { Text("Approve") }
                    TextButton(onClick = { viewModel.deny(p.userId) }, enabled = !state.actionBusy) { Text("Deny") }
                }
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Order matters: connecting is checked before connected, so the spinner wins if both
            // flags are set. Any state with neither flag falls through to the join prompt.
            when {
                state.connecting -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.connected -> {
                    // Grid tiles come from state.participants, not from the stage's speaker list.
                    val tiles = state.participants
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(minSize = 120.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        val content = ParticipantGridItemContent(tiles, viewModel)
                        // Keys are participant identities, which must be unique within the list.
                        items(tiles.size, key = { tiles[it].identity }) { content(this, it) }
                    }
                }
                else -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    // When ended is set, the join button stays below the message, so the viewer
                    // can rejoin.
                    if (state.ended) Text("You left the stage.")
                    // Both arguments are ignored by the onStart above; only the permission grant
                    // matters before viewModel.join().
                    Button(onClick = { join(0L, "video") }) { Text("Join the stage") }
                }
            }
        }
        // The viewer's controls appear only after the media connection is up.
        if (state.connected) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // A speaker can step down, and a pending request shows as a disabled button. An
                // admin gets no role button, and any other value offers a request to speak.
                when (state.myState) {
                    "speaker" -> OutlinedButton(onClick = { viewModel.stepDown() }, enabled = !state.actionBusy) {
                        Text("Step down")
                    }
                    "requested" -> OutlinedButton(onClick = {}, enabled = false) { Text("Request sent") }
                    "admin" -> Unit
                    else -> OutlinedButton(onClick = { viewModel.request() }, enabled = !state.actionBusy) {
                        Text("Request to speak")
                    }
                }
                // Mic and camera toggles are offered only while the stage allows this viewer to
                // publish.
                if (state.canPublish) {
                    OutlinedButton(onClick = { viewModel.toggleMic() }) { Text(if (state.micEnabled) "Mute" else "Unmute") }
                    OutlinedButton(onClick = { viewModel.toggleCamera() }) {
                        Text(if (state.cameraEnabled) "Camera off" else "Camera on")
                    }
                }
                // Leave ends the stage session but keeps the screen open. Disposal of the screen
                // calls leave() again.
                Button(onClick = { viewModel.leave() }) { Text("Leave") }
            }
        }
    }
}
