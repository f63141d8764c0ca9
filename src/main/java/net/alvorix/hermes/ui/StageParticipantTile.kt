package net.alvorix.hermes.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.track.VideoTrack

/**
 * One stage participant: the video when the camera is on, else the name's initial; the name and
 * a speaker / listener / muted / speaking line below. A listener publishes nothing.
 */
@Composable
fun StageParticipantTile(ui: ParticipantUi, stage: StageViewModel) {
    Box(
        Modifier.fillMaxWidth().aspectRatio(1f)
            .clip(RoundedCornerShape(12.dp))
            .background(VideoTileBackground),
    ) {
        val track = ui.videoTrack
        // A track can exist while the camera is flagged off. In that case the initial shows
        // instead of a frozen or black frame.
        if (track != null && !ui.cameraOff) {
            StageVideoRenderer(track, mirror = ui.isLocal, stage = stage)
        } else {
            // take(1) on an empty name gives an empty string, so the tile is left blank instead of
            // throwing.
            Text(
                ui.name.take(1).uppercase(),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        // This is placed after the video in the Box, so the labels draw on top of it.
        Column(Modifier.align(Alignment.BottomStart).padding(8.dp)) {
            Text(
                ui.name + if (ui.isLocal) " (you)" else "",
                color = Color.White,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(
                when {
                    // Order matters. A participant with no publication reads "Listening" whatever
                    // the mic flags say, and "Muted" wins over "Speaking". Anyone else gets an
                    // empty line.
                    !ui.hasAnyPublication -> "Listening"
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

@Composable
private fun StageVideoRenderer(track: VideoTrack, mirror: Boolean, stage: StageViewModel) {
    // The track this view is attached to, so a swapped track is detached before the new one feeds it.
    val bound = remember { mutableStateOf<VideoTrack?>(null) }
    // factory runs once for each view instance, and update runs on every recomposition. Each of
    // them has to leave exactly one track attached.
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { ctx ->
            SurfaceViewRenderer(ctx).also { renderer ->
                stage.initRenderer(renderer)
                // The mirror is set here and again in update, because the flag can change without
                // the view being recreated.
                renderer.setMirror(mirror)
                track.addRenderer(renderer)
                // This records the attached track so that update and onRelease detach the same
                // one.
                bound.value = track
            }
        },
        update = { renderer ->
            if (bound.value !== track) {
                // The old track is detached before the new one attaches, so the renderer is never
                // fed by two tracks at once.
                bound.value?.removeRenderer(renderer)
                track.addRenderer(renderer)
                bound.value = track
            }
            renderer.setMirror(mirror)
        },
        onRelease = { renderer ->
            bound.value?.removeRenderer(renderer)
            bound.value = null
            renderer.release()
        },
    )
}
