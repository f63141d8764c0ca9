/*
 * Builds the direct-call screen and the permission gating around starting or answering a call.
 * DirectCallScreen collects the view model's state and renders one pane per DirectCallState:
 * ringing for Outgoing or Incoming, a spinner while Connecting, a participant grid with controls
 * InCall, and a message when Done. Button presses go back to the view model (accept, decline,
 * endCall, toggleMic, toggleCamera, dismissDone). Before a call is answered or started, the code
 * checks the microphone permission, plus the camera for video, and asks the system only for what
 * callPermissions lists. A pending value or flag is set before the permission request launches, so
 * the result callback knows what to resume.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import net.alvorix.hermes.data.CallItem

/**
 * Only the exact string "video" adds CAMERA. Any other value, including "audio" or an empty
 * string, yields just RECORD_AUDIO.
 */
fun callPermissions(media: String): Array<String> =
    if (media == "video") arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    else arrayOf(Manifest.permission.RECORD_AUDIO)

/**
 * True only when every permission in the list is granted. For "video" with only the mic granted,
 * the CAMERA check fails and this returns false.
 */
fun hasCallPermissions(context: Context, media: String): Boolean =
    callPermissions(media).all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

/**
 * Requests the permissions a call needs (mic, plus the camera for video) and then
 * runs [onStart] with `(calleeId, media)`; [onDenied] runs if any is refused.
 */
@Composable
fun rememberCallStarter(
    onStart: (Long, String) -> Unit,
    onDenied: () -> Unit,
): (Long, String) -> Unit {
    val context = LocalContext.current
    // Holds the (calleeId, media) pair waiting on the permission dialog. It lives in remembered
    // state so the result callback can read what was being started.
    val pending = remember { mutableStateOf<Pair<Long, String>?>(null) }
    // The callback clears pending before acting. A result that arrives with nothing pending is
    // ignored, and a single request can start at most one call.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { results ->
            val pair = pending.value
            pending.value = null
            if (pair == null) return@rememberLauncherForActivityResult
            // A cancelled request comes back as an empty map, which grants nothing.
            if (results.isEmpty() || results.values.any { !it }) onDenied() else onStart(pair.first, pair.second)
        },
    )
    // Keyed on the launcher, so callers keep one function instance for as long as the launcher
    // does.
    return remember(launcher) {
        { calleeId: Long, media: String ->
            if (hasCallPermissions(context, media)) {
                // Permissions are already held, so the call starts at once with no dialog.
                onStart(calleeId, media)
            } else {
                // Must be set before launch, or the result callback would find pending null and
                // drop the request.
                pending.value = calleeId to media
                launcher.launch(callPermissions(media))
            }
        }
    }
}

/**
 * The direct-call surface: ringing, in-call grid with media controls, and the
 * terminal states.
 */
@Composable
fun DirectCallScreen(viewModel: DirectCallViewModel, onClose: () -> Unit) {
    // Every new state value recomposes the screen and re-keys the LaunchedEffect below.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Becomes true after a denied accept and goes back to false on a successful accept. It
    // controls the error text in the Incoming pane.
    var showPermHint by remember { mutableStateOf(false) }
    // Set while an accept is waiting on the permission result.
    var awaitingAcceptPermissions by remember { mutableStateOf(false) }

    // Media permissions are checked/requested only when the call is answered.
    val permLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { results ->
            val awaiting = awaitingAcceptPermissions
            awaitingAcceptPermissions = false
            if (!awaiting) return@rememberLauncherForActivityResult
            val granted = results.isNotEmpty() && results.values.all { it }
            if (granted) {
                // Reached only when the map is non-empty and every entry is true, the same rule
                // rememberCallStarter uses.
                showPermHint = false
                viewModel.accept()
            } else {
                // Show an in-app hint; the ringing UI (Accept/Reject) stays visible.
                showPermHint = true
            }
        },
    )

    // Leave the screen once the call has settled back to idle.
    LaunchedEffect(state) {
        // The effect restarts on each state change, so onClose runs once per transition into Idle.
        // Done does not close on its own; it waits for the Close button.
        if (state is DirectCallState.Idle) onClose()
    }

    Column(Modifier.fillMaxSize().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Each branch gives its main pane Modifier.weight(1f) so it takes the free height and
        // pushes the buttons to the bottom of the column.
        when (val s = state) {
            is DirectCallState.Idle -> {
                // Shown briefly until the LaunchedEffect closes the screen.
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            is DirectCallState.Outgoing -> {
                // The caller's side while the other party is ringing. Only End is offered.
                RingingPane(
                    "Calling ${s.call.calleeName}…",
                    if (s.call.media == "video") "Video call" else "Voice call",
                    Modifier.weight(1f),
                )
                Button(
                    onClick = { viewModel.endCall() },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                        contentColor = MaterialTheme.colorScheme.onError,
                    ),
                ) { Text("End") }
            }

            is DirectCallState.Incoming -> {
                RingingPane(
                    "${s.call.callerName} is calling you",
                    if (s.call.media == "video") "Video call" else "Voice call",
                    Modifier.weight(1f),
                )
                // Worded for the call's media, so a voice call asks only for the microphone.
                if (showPermHint) {
                    Text(
                        "Hermes needs ${if (s.call.media == "video") "camera and microphone" else "microphone"} " +
                            "access to answer. You can grant it under Settings > Apps > Hermes > Permissions.",
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
                    Button(
                        onClick = { viewModel.decline() },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.error,
                            contentColor = MaterialTheme.colorScheme.onError,
                        ),
                    ) { Text("Reject") }
                    // Mirrors rememberCallStarter but uses this screen's own launcher and flag.
                    // Accept runs directly when permissions are held and otherwise goes through
                    // the dialog.
                    Button(
                        onClick = {
                            if (hasCallPermissions(context, s.call.media)) {
                                showPermHint = false
                                viewModel.accept()
                            } else {
                                // Set before launching so the result handler knows the dialog came
                                // from Accept; otherwise it returns early.
                                awaitingAcceptPermissions = true
                                permLauncher.launch(callPermissions(s.call.media))
                            }
                        },
                    ) { Text("Accept") }
                }
            }

            is DirectCallState.Connecting -> {
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(12.dp))
                        Text("Connecting…")
                    }
                }
                Button(
                    onClick = { viewModel.endCall() },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.error,
                        contentColor = MaterialTheme.colorScheme.onError,
                    ),
                ) { Text("End") }
            }

            is DirectCallState.InCall -> {
                // Shows the media type and both party names, e.g. "Voice call · Ana & Ben".
                Text(peerLabel(s.call), Modifier.padding(bottom = 12.dp), style = MaterialTheme.typography.titleMedium)
                if (s.participants.isEmpty()) {
                    // No participants yet: show a spinner in place of the grid.
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else {
                    // Each column is at least 150dp wide with 8dp gaps. For example, 320dp of
                    // width fits two columns (150 + 8 + 150 = 308), while three would need 466dp.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(150.dp),
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying on identity keeps each tile, and its video view, attached to the
                        // same participant when the list reorders or changes size.
                        items(s.participants, key = { it.identity }) { participant ->
                            DirectParticipantTile(participant, viewModel)
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                    OutlinedButton(onClick = { viewModel.toggleMic() }) {
                        // The label names the action, not the state: with the mic enabled it reads
                        // "Mute".
                        Text(if (s.micEnabled) "Mute" else "Unmute")
                    }
                    // The camera toggle appears only for video calls.
                    if (s.call.media == "video") {
                        OutlinedButton(onClick = { viewModel.toggleCamera() }) {
                            Text(if (s.cameraEnabled) "Camera off" else "Camera on")
                        }
                    }
                    Button(
                        onClick = { viewModel.endCall() },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.error,
                            contentColor = MaterialTheme.colorScheme.onError,
                        ),
                    ) { Text("End") }
                }
            }

            is DirectCallState.Done -> {
                Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    // A null message falls back to the generic text.
                    Text(s.message ?: "Call finished.", style = MaterialTheme.typography.titleMedium)
                }
                // dismissDone runs first, then the screen closes right away instead of waiting for
                // the Idle effect.
                Button(onClick = { viewModel.dismissDone(); onClose() }) { Text("Close") }
            }
        }
    }
}

/**
 * The media label comes from the same "video" string test used elsewhere. Any other media value
 * reads as "Voice call".
 */
private fun peerLabel(call: CallItem): String =
    "${if (call.media == "video") "Video call" else "Voice call"} · ${call.callerName} & ${call.calleeName}"

@Composable
private fun RingingPane(title: String, detail: String, modifier: Modifier = Modifier) {
    // The modifier passed in, usually weight(1f), sizes the box, and the text is centred inside
    // it.
    Box(modifier, contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(8.dp))
            Text(detail, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** A participant tile: the video, or the name's initial over the tile background. */
@Composable
internal fun DirectParticipantTile(ui: ParticipantUi, model: DirectCallViewModel) {
    // An aspect ratio of 0.75 makes each tile taller than it is wide, height = width / 0.75. A
    // 150dp tile is therefore 200dp tall.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(0.75f)
            .clip(RoundedCornerShape(12.dp))
            .background(VideoTileBackground),
        contentAlignment = Alignment.TopStart,
    ) {
        val video = ui.videoTrack
        // Video shows only when a track exists and the camera is not marked off. Otherwise the
        // tile shows the first letter of the name, and an empty name shows nothing.
        if (video != null && !ui.cameraOff) {
            // The local tile is mirrored, so it matches what the user sees in a mirror.
            DirectVideoRenderer(video, mirror = ui.isLocal, model = model)
        } else {
            Text(
                text = ui.name.take(1).uppercase(),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        // Bottom overlay: name + state chips (mic muted / speaking), and a "you"
        // suffix for the local tile.
        Column(Modifier.align(Alignment.BottomStart).padding(8.dp)) {
            Text(
                text = ui.name + if (ui.isLocal) " (you)" else "",
                color = Color.White,
                style = MaterialTheme.typography.labelMedium,
            )
            // Muted takes priority over speaking. With neither, an empty line keeps the overlay
            // height the same.
            Text(
                text = when {
                    ui.micMuted -> "Muted"
                    ui.isSpeaking -> "Speaking"
                    else -> ""
                },
                color = if (ui.isSpeaking) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Hosts a SurfaceViewRenderer in Compose and keeps it attached to exactly one VideoTrack at a
 * time. factory creates and initialises the view once and attaches the first track. update runs on
 * recomposition and moves the view to a new track if the parameter changed, and it reapplies
 * mirroring. onRelease detaches the view from its track and releases it when it leaves the
 * composition. The bound state records which track currently feeds the view, and all three
 * callbacks rely on it.
 */
@Composable
private fun DirectVideoRenderer(track: VideoTrack, mirror: Boolean, model: DirectCallViewModel) {
    // The track the renderer is currently attached to, so it can be swapped or detached.
    var bound by remember { mutableStateOf<VideoTrack?>(null) }
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { ctx ->
            SurfaceViewRenderer(ctx).apply {
                // The view model initialises the fresh renderer before any track is attached to
                // it.
                model.initRenderer(this)
                setMirror(mirror)
                track.addRenderer(this)
                bound = track
            }
        },
        update = { view ->
            // Keep the surface bound to the current track.
            if (bound != track) {
                // The old track is detached first; otherwise it would keep feeding frames to this
                // view alongside the new one.
                bound?.removeRenderer(view)
                track.addRenderer(view)
                bound = track
            }
            view.setMirror(mirror)
        },
        onRelease = { view ->
            bound?.removeRenderer(view)
            bound = null
            view.release()
        },
    )
}
