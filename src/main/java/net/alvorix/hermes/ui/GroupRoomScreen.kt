/*
 * Builds the Compose UI for a group, where a tab row switches between a live call pane and the
 * group's text chat, which is handed to ChannelScreen. GroupCallPane collects CallViewModel.state
 * and renders one branch per CallState. Before it calls join, it checks for camera and microphone
 * permission or asks for it, and it calls leave when it leaves composition. In the connected
 * branch, each participant becomes a GroupParticipantTile, which either draws the name's initial
 * or hosts a SurfaceViewRenderer through GroupVideoRenderer. GroupVideoRenderer initialises that
 * renderer through the view model, attaches it to a track, reattaches it when the track object
 * changes, and detaches and releases it with its view.
 */
package net.alvorix.hermes.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.track.VideoTrack
import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.GroupItem

/**
 * The group-room surface: a video call (roster grid with mute/camera/leave
 * controls) and the group's text chat, switched by a tab row. Joining requests
 * camera + mic permission first. The chat pane reuses [ChannelScreen], fed the
 * group's [chatChannel] + [chatViewModel] (null when the group has no text chat).
 */
@Composable
fun GroupRoomScreen(
    group: GroupItem,
    call: CallViewModel,
    chatChannel: ChannelItem?,
    chatViewModel: ChannelViewModel?,
    ownUserId: Long,
    isAdmin: Boolean,
    onBack: () -> Unit,
    /** Start a call to another member from the text-chat pane. */
    onStartCall: (Long, String) -> Unit = { _, _ -> },
) {
    // Plain remember keeps the index only while this composable stays in composition.
    var tab by remember { mutableIntStateOf(0) } // 0 = Call, 1 = Text chat
    Scaffold(topBar = {
        TopAppBar(
            title = {
                Column {
                    Text(group.name)
                    Text(
                        "Group",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            },
            navigationIcon = { BackButton(onBack) },
        )
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                // The indexes must match the if/else below: 0 renders the call pane and any other
                // value goes to the chat branches.
                Tab(selected = tab == 0, onClick = { tab = 0 }, text = { CallTabLabel() })
                Tab(selected = tab == 1, onClick = { tab = 1 }, text = { TextChatTabLabel() })
            }
            // weight(1f) gives the selected pane all the height left under the tab row.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Only the selected pane is composed, so picking the text tab removes
                // GroupCallPane and its DisposableEffect calls call.leave(); coming back to tab 0
                // runs its LaunchedEffect again, which joins anew when permission is held.
                if (tab == 0) {
                    GroupCallPane(group.name, group.roomId, call, onBack = onBack)
                } else if (chatChannel != null && chatViewModel != null) {
                    // Back from the chat switches to the call tab instead of calling onBack, so
                    // the group room stays open.
                    ChannelScreen(
                        channel = chatChannel,
                        viewModel = chatViewModel,
                        currentUserId = ownUserId,
                        currentUserIsAdmin = isAdmin,
                        onBack = { tab = 0 },
                        onCallStart = onStartCall,
                    )
                } else {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        Text(
                            "This group has no text chat.",
                            modifier = Modifier.padding(24.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }
}

/** The call pane: gates permissions, joins, renders the roster grid, and holds
 *  the mute/camera/leave controls. [RoomScreen] shows it for a room as well. */
@Composable
internal fun GroupCallPane(
    name: String,
    roomId: Long?,
    call: CallViewModel,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // collectAsState recomposes the pane for each new CallState the view model emits.
    val state by call.state.collectAsState()
    // permissionDenied drives the explanation block at the bottom, and permissionRequested stops
    // the entry effect from prompting again once a result has come back; both reset when the pane
    // leaves composition.
    var permissionDenied by remember { mutableStateOf(false) }
    var permissionRequested by remember { mutableStateOf(false) }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        permissionRequested = true
        // The isNotEmpty guard is needed because all on an empty map returns true, so an empty
        // result counts as denied; CAMERA and RECORD_AUDIO must both be granted, and a single
        // refusal sets permissionDenied.
        if (grants.isNotEmpty() && grants.values.all { it }) {
            permissionDenied = false
            // With a null roomId the grant is recorded but nothing is joined.
            roomId?.let { call.join(context.applicationContext, it) }
        } else {
            permissionDenied = true
        }
    }

    // Join on entry, or prompt for camera+mic first.
    LaunchedEffect(roomId) {
        // The effect is keyed on roomId, so it reruns when a different id arrives; a null id never
        // joins or prompts.
        if (roomId == null) return@LaunchedEffect
        if (hasGroupMediaPermissions(context)) {
            call.join(context.applicationContext, roomId)
        } else if (!permissionRequested) {
            permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
        }
    }
    // Keyed on Unit, leave runs once when the pane is disposed, such as on a tab switch or when
    // the pane is removed, and not when roomId changes.
    DisposableEffect(Unit) {
        onDispose { call.leave() }
    }

    Column(Modifier.fillMaxSize().padding(12.dp)) {
        // Binding the state to s lets each branch use its smart-cast fields, such as message,
        // participants and micEnabled.
        when (val s = state) {
            is CallState.Idle, is CallState.Connecting -> Box(
                Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(12.dp))
                    Text("Joining $name…")
                }
            }
            is CallState.Failed -> Box(
                Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        s.message,
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.error,
                    )
                    if (roomId != null) {
                        // Retry goes straight to call.join with the same room id; the permission
                        // check lives only in the entry effect and the launcher callback.
                        Button(onClick = { call.join(context.applicationContext, roomId) }) {
                            JoinAgainLabel()
                        }
                    }
                }
            }
            is CallState.Ended -> Box(
                Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("You left the call.")
                    Spacer(Modifier.height(12.dp))
                    if (roomId != null) {
                        Button(onClick = { call.join(context.applicationContext, roomId) }) {
                            RejoinLabel()
                        }
                    }
                }
            }
            is CallState.Connected -> {
                // The roster grid, fixed controls below.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 150.dp),
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // GridCells.Adaptive(150dp) fits as many columns as keep each at least 150dp
                    // wide: on a 360dp screen, 336dp remain after the 12dp padding, and three
                    // columns would need 466dp, so two columns of 164dp result. Keying by identity
                    // keeps each tile and its renderer view with the same participant when the
                    // list reorders, and lazy grids reject duplicate keys.
                    items(
                        items = s.participants,
                        key = { it.identity },
                    ) { p -> GroupParticipantTile(p, call) }
                }
                Spacer(Modifier.height(12.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The labels name the action rather than the state, so micEnabled true offers
                    // "Mute".
                    OutlinedButton(onClick = { call.toggleMic() }) {
                        Text(if (s.micEnabled) "Mute" else "Unmute")
                    }
                    OutlinedButton(onClick = { call.toggleCamera() }) {
                        Text(if (s.cameraEnabled) "Camera off" else "Camera on")
                    }
                    // Leave only calls onBack; the call itself is left by the DisposableEffect
                    // above when this pane leaves composition.
                    Button(
                        onClick = onBack,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.error,
                            contentColor = MaterialTheme.colorScheme.onError,
                        ),
                    ) { LeaveCallLabel() }
                }
            }
        }

        // The explanation sits beneath whichever state branch is active, so a denial shows
        // alongside the spinner or failure message.
        if (permissionDenied) {
            Spacer(Modifier.height(12.dp))
            Text(
                "Hermes needs camera and microphone access to put you in the call " +
                    "with video and voice. You can grant it under Settings > Apps > Hermes > " +
                    "Permissions, then come back and rejoin.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(8.dp))
            // Clearing permissionRequested before relaunching lets the callback set it again; if
            // the system returns a denial without showing a dialog, the text above points to
            // Settings.
            OutlinedButton(onClick = {
                permissionRequested = false
                permissionLauncher.launch(
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                )
            }) { OpenSettingsLabel() }
        }
    }
}

/**
 * Both permissions must be held; missing either returns false and sends the entry effect to the
 * permission prompt.
 */
private fun hasGroupMediaPermissions(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
        PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED
}

/**
 * One roster tile: the participant's video frame when they're on camera (the LK
 * Android `SurfaceViewRenderer`), otherwise a name-initial placeholder; name and
 * speaking/muted status overlaid.
 */
@Composable
fun GroupParticipantTile(ui: ParticipantUi, call: CallViewModel) {
    // aspectRatio takes width over height, so a 164dp-wide tile is about 219dp tall.
    Box(
        Modifier.fillMaxWidth().aspectRatio(0.75f)
            .clip(RoundedCornerShape(12.dp))
            .background(VideoTileBackground),
    ) {
        val track = ui.videoTrack
        // Video appears only when a track exists and the participant isn't flagged camera-off; a
        // track with cameraOff set still gets the placeholder.
        if (track != null && !ui.cameraOff) {
            // mirror = isLocal flips only the local participant's own video horizontally.
            GroupVideoRenderer(track, mirror = ui.isLocal, call = call)
        } else {
            // Avatar-initial placeholder when the participant isn't on camera.
            Text(
                ui.name.take(1).uppercase(),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        Column(Modifier.align(Alignment.BottomStart).padding(8.dp)) {
            Text(
                ui.name + if (ui.isLocal) " (you)" else "",
                color = Color.White,
                style = MaterialTheme.typography.labelMedium,
            )
            // Muted takes precedence: a participant flagged both muted and speaking shows "Muted",
            // while the color below still follows isSpeaking; with neither flag, the empty label
            // keeps its line.
            val status = when {
                ui.micMuted -> "Muted"
                ui.isSpeaking -> "Speaking"
                else -> ""
            }
            Text(
                status,
                color = if (ui.isSpeaking) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * AndroidView calls factory once per view, update on recomposition and onRelease when the view is
 * discarded; rendered records which track the renderer is attached to across those calls, so
 * onRelease detaches from that track before release().
 */
@Composable
private fun GroupVideoRenderer(track: VideoTrack, mirror: Boolean, call: CallViewModel) {
    // Track which source this AndroidView's renderer is attached to so the
    // teardown path always detaches the matching one.
    val rendered = remember { mutableStateOf<VideoTrack?>(null) }
    AndroidView(
        factory = { ctx ->
            SurfaceViewRenderer(ctx).also { renderer ->
                call.initRenderer(renderer) // once per renderer, before addRenderer
                renderer.setMirror(mirror)
                track.addRenderer(renderer)
                rendered.value = track
            }
        },
        modifier = Modifier.fillMaxSize(),
        onRelease = { renderer ->
            rendered.value?.removeRenderer(renderer)
            rendered.value = null
            renderer.release()
        },
        update = { renderer ->
            if (rendered.value !== track) { // track swapped under the renderer
                // The old track is detached before the new one is attached, so the renderer is fed
                // by a single track; the !== check compares identity, so any distinct track
                // instance triggers the swap.
                rendered.value?.removeRenderer(renderer)
                track.addRenderer(renderer)
                rendered.value = track
            }
            renderer.setMirror(mirror)
        },
    )
}

// The group room's fixed labels.
@Composable private fun CallTabLabel() = Text("Call")
@Composable private fun TextChatTabLabel() = Text("Text chat")
@Composable private fun JoinAgainLabel() = Text("Join again")
@Composable private fun RejoinLabel() = Text("Rejoin")
@Composable private fun LeaveCallLabel() = Text("Leave")
// The button asks for the permissions again; the text above it names the Settings path.
@Composable private fun OpenSettingsLabel() = Text("Allow camera and microphone")
