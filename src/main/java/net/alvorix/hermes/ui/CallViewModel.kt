package net.alvorix.hermes.ui

import android.content.Context

import io.livekit.android.LiveKit
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import io.livekit.android.room.track.VideoTrack

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.RoomTokenResult

/**
 * Drives the video-call tile grid.
 *
 * Joins a room:
 *   [HermesApi.roomToken] -> [LiveKit.create]/[connect] -> mic+camera.
 *
 * Two concerns, kept separate:
 *  - the room's event stream powers button state + errors;
 *  - a single ~750ms ticker re-publishes the full grid [CallState] so video publication
 *    changes reach the UI.
 */
class CallViewModel(
    private val api: HermesApi,
    private val scope: CoroutineScope,
    /** Mints the grant for the joined room id; a group's call passes [HermesApi.groupToken]. */
    private val grant: suspend (Long) -> RoomTokenResult = { api.roomToken(it) },
) {
    private val _state = MutableStateFlow<CallState>(CallState.Idle)
    val state: StateFlow<CallState> = _state

    private var room: Room? = null
    private var micEnabled = true
    private var cameraEnabled = true
    private var ticker: Job? = null
    private var roomEvents: Job? = null
    private var joining: Job? = null

    fun join(appContext: Context, roomId: Long) {
        // Guard against a double-join.
        if (_state.value is CallState.Connecting || _state.value is CallState.Connected) return
        _state.value = CallState.Connecting
        joining = scope.launch {
            try {
                val tok = grant(roomId)
                val r = LiveKit.create(appContext)
                // Stored before connect so the catch block can disconnect a partly joined room.
                room = r
                // Subscribed before connect so events raised during the connect handshake, such as
                // FailedToConnect, reach the collector.
                launchRoomEvents(r)
                r.connect(tok.livekitUrl, tok.token)
                // Keeps the value the SDK returns rather than assuming true, so the button state
                // reflects what actually took effect.
                micEnabled = r.localParticipant.setMicrophoneEnabled(true)
                cameraEnabled = r.localParticipant.setCameraEnabled(true)
                publishConnected(r)
                startTicker(r)
            } catch (e: CancellationException) {
                // Left while joining: leave() has already disconnected the room and ended the call.
                throw e
            } catch (e: Exception) {
                // Clears the room so toggles and initRenderer become no-ops after a failed join,
                // and a later join is allowed since the state is no longer Connecting.
                room?.disconnect()
                room = null
                _state.value = CallState.Failed(e.message ?: "Could not join the room — check your connection and try again.")
            }
        }
    }

    private fun launchRoomEvents(r: Room) {
        // Only the current room's events count: an earlier room's collector is cancelled, so its
        // late Disconnected can't stop this room's ticker or clear this room.
        roomEvents?.cancel()
        roomEvents = scope.launch {
            // SharedFlow: this never completes, so the coroutine runs until it is cancelled.
            r.events.events.collect { event ->
                when (event) {
                    is RoomEvent.Disconnected -> {
                        stopTicker()
                        room = null
                        // Only a live call becomes Ended; a Failed or already Ended state is kept.
                        if (_state.value is CallState.Connected) _state.value = CallState.Ended
                    }
                    is RoomEvent.FailedToConnect ->
                        _state.value = CallState.Failed(event.error.message ?: "Could not connect to the room.")
                    // any other event -> re-publish the grid immediately
                    else -> if (_state.value is CallState.Connected) publishConnected(r)
                }
            }
        }
    }

    private fun startTicker(r: Room) {
        // Cancels any previous ticker first so at most one loop ever publishes.
        stopTicker()
        ticker = scope.launch {
            while (isActive) {
                delay(750)
                // Only re-publish while the grid is live — running unconditionally would flip a
                // just-ended call's state back to Connected.
                if (_state.value is CallState.Connected) publishConnected(r)
            }
        }
    }

    private fun stopTicker() {
        ticker?.cancel()
        ticker = null
    }

    private fun publishConnected(r: Room) {
        val remotes: List<Participant> = r.remoteParticipants.values.toList()
        val all: List<Participant> = listOf(r.localParticipant) + remotes
        // Rebuilt whole on every call (event, tick or toggle) rather than patched, so each
        // emission is a full snapshot of local-first participants; StateFlow drops an emission
        // only when the new value equals the current one.
        _state.value = CallState.Connected(
            participants = all.map { p ->
                val pubs = p.trackPublications.values
                // Prefers the camera-sourced video track; falls back to any video publication
                // (e.g. a screen share) so a tile still shows video when no camera is published.
                val cam: TrackPublication? =
                    pubs.firstOrNull { it.source == Track.Source.CAMERA && it.kind == Track.Kind.VIDEO }
                        ?: pubs.firstOrNull { it.kind == Track.Kind.VIDEO }
                val mic: TrackPublication? = pubs.firstOrNull { it.source == Track.Source.MICROPHONE }
                ParticipantUi(
                    identity = p.identity?.value ?: "",
                    name = p.name?.takeIf { it.isNotBlank() } ?: p.identity?.value ?: "Participant",
                    isLocal = p === r.localParticipant,
                    videoTrack = cam?.track as? VideoTrack,
                    micMuted = mic?.muted ?: true,
                    cameraOff = cam == null || cam.muted || cam.track == null,
                    isSpeaking = p.isSpeaking,
                    hasAnyPublication = pubs.any { it.track != null || !it.muted },
                )
            },
            micEnabled = micEnabled,
            cameraEnabled = cameraEnabled,
        )
    }

    fun toggleMic() {
        // No-op before the join completes or after leave.
        if (_state.value !is CallState.Connected) return
        val r = room ?: return
        scope.launch {
            // Toggles from the last value the SDK reported; the result replaces it, so a rejected
            // change leaves the flag unchanged. A track that fails to publish leaves it unchanged too.
            runCatching { micEnabled = r.localParticipant.setMicrophoneEnabled(!micEnabled) }
            publishConnected(r)
        }
    }

    fun toggleCamera() {
        if (_state.value !is CallState.Connected) return
        val r = room ?: return
        scope.launch {
            runCatching { cameraEnabled = r.localParticipant.setCameraEnabled(!cameraEnabled) }
            publishConnected(r)
        }
    }

    /** Initializes a video surface against the current room, if any. */
    fun initRenderer(renderer: SurfaceViewRenderer) {
        room?.initVideoRenderer(renderer)
    }

    fun leave() {
        joining?.cancel()
        joining = null
        stopTicker()
        roomEvents?.cancel()
        roomEvents = null
        room?.disconnect()
        room = null
        // Set unconditionally, so leaving from Connecting or Failed also ends as Ended; the room's
        // event collector is already cancelled, so its Disconnected event changes nothing.
        _state.value = CallState.Ended
    }
}
