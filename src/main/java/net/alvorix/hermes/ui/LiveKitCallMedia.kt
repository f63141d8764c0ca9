/*
 * Connects to a LiveKit room for a call and exposes the participant list, microphone state and
 * camera state as StateFlows. Call connect first: the toggles and renderer setup read the room
 * field and do nothing while it is null. The participant list is rebuilt on each room event and by
 * a 750 ms polling loop. Each rebuild is dropped unless its room is still the current one.
 * disconnect, or a Disconnected event for the current room, stops the polling and clears the room.
 */
package net.alvorix.hermes.ui

import android.content.Context

import io.livekit.android.LiveKit
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import net.alvorix.hermes.data.RoomTokenResult

class LiveKitCallMedia(
    private val appContext: Context,
    private val scope: CoroutineScope,
) : CallMedia {
  /**
   * Holds the current room. It is null before connect, after disconnect and after that room's own
   * Disconnected event. The identity checks against it keep jobs tied to an older room from
   * writing state.
   */
  private var room: Room? = null
  private var ticker: Job? = null
  private var roomEvents: Job? = null

  private val _participants = MutableStateFlow<List<ParticipantUi>>(emptyList())
  override val participants: StateFlow<List<ParticipantUi>> = _participants

  private val _micEnabled = MutableStateFlow(true)
  override val micEnabled: StateFlow<Boolean> = _micEnabled

  private val _cameraEnabled = MutableStateFlow(false)
  override val cameraEnabled: StateFlow<Boolean> = _cameraEnabled

  /**
   * Records whether the call was connected with video; while false, setCameraEnabled returns
   * without doing anything.
   */
  private var video = true

  override suspend fun connect(grant: RoomTokenResult, video: Boolean) {
    this.video = video
    val room = LiveKit.create(appContext = appContext)
    this.room = room
    // The collector is launched before connecting, and its updates apply only while this room
    // stays the current one.
    launchRoomEvents(room)

    room.connect(url = grant.livekitUrl, token = grant.token)

    // Without publish rights, both flags are set false and nothing is enabled. The list and
    // polling still start, so remote participants are shown.
    if (!grant.canPublish) {
      _micEnabled.value = false
      _cameraEnabled.value = false
      publishParticipants(room)
      startTicker(room)
      return
    }

    // Each flow takes the Boolean the SDK call returns rather than the requested value, so a false
    // result shows as off.
    _micEnabled.value = room.localParticipant.setMicrophoneEnabled(true)
    _cameraEnabled.value = if (video) {
      room.localParticipant.setCameraEnabled(true)
    } else {
      false
    }
    publishParticipants(room)
    startTicker(room)
  }

  private fun launchRoomEvents(room: Room) {
    roomEvents = scope.launch {
      room.events.events.collect { event ->
        when (event) {
          is RoomEvent.Disconnected -> {
            // Stops the ticker and clears the field only when it still points at this room. A late
            // Disconnected from an earlier room would otherwise stop or drop a newer connection.
            if (this@LiveKitCallMedia.room === room) {
              stopTicker()
              this@LiveKitCallMedia.room = null
            }
          }

          else -> publishParticipants(room)
        }
      }
    }
  }

  // Periodically refreshes the participant list while this room is current.
  private fun startTicker(room: Room) {
    stopTicker()
    ticker = scope.launch {
      while (isActive) {
        // The delay runs before each refresh, so the first polled update comes 750 ms after start;
        // connect has already published once.
        delay(750L)
        if (this@LiveKitCallMedia.room === room) {
          publishParticipants(room)
        }
      }
    }
  }

  private fun stopTicker() {
    ticker?.cancel()
    ticker = null
  }

  private fun publishParticipants(room: Room) {
    // Drops rebuilds for a room that is no longer current, such as a late event arriving after
    // disconnect set the field to null.
    if (this.room !== room) return
    val remotes = room.remoteParticipants.values.toList()
    // The local participant comes first, followed by the remotes in the order the map yields them.
    _participants.value = listOf(room.localParticipant).plus(remotes).map { p ->
      val pubs = p.trackPublications.values
      // Prefer the camera video track, otherwise any video track.
      val cameraPub = pubs.firstOrNull {
        it.source == Track.Source.CAMERA && it.kind == Track.Kind.VIDEO
      } ?: pubs.firstOrNull { it.kind == Track.Kind.VIDEO }
      // If there is no microphone publication, the participant is reported as muted.
      val micPub = pubs.firstOrNull { it.source == Track.Source.MICROPHONE }

      // A blank or null name falls back to the identity, then to "Participant". The identity
      // itself falls back to an empty string.
      ParticipantUi(
        identity = p.identity?.value ?: "",
        name = p.name?.takeIf { it.isNotBlank() } ?: p.identity?.value ?: "Participant",
        isLocal = p === room.localParticipant,
        videoTrack = cameraPub?.track as? VideoTrack,
        micMuted = micPub?.muted ?: true,
        cameraOff = cameraPub == null || cameraPub.muted || cameraPub.track == null,
        isSpeaking = p.isSpeaking,
        hasAnyPublication = pubs.any { it.track != null || !it.muted },
      )
    }
  }

  override suspend fun setMicrophoneEnabled(enabled: Boolean) {
    val room = room ?: return
    _micEnabled.value = room.localParticipant.setMicrophoneEnabled(enabled)
    publishParticipants(room)
  }

  override suspend fun setCameraEnabled(enabled: Boolean) {
    // Camera toggles are ignored for a call connected without video, even when enabled is true.
    if (!video) return
    val room = room ?: return
    _cameraEnabled.value = room.localParticipant.setCameraEnabled(enabled)
    publishParticipants(room)
  }

  /**
   * Stops the polling and the event collector first, then disconnects and clears the room. The
   * participant list is emptied last, so the UI shows nobody once the call ends.
   */
  override fun disconnect() {
    stopTicker()
    // The room's event collector ends with the room, so no finished call keeps one running.
    roomEvents?.cancel()
    roomEvents = null
    room?.disconnect()
    room = null
    _participants.value = emptyList()
  }

  override fun initRenderer(renderer: SurfaceViewRenderer) {
    // Does nothing when no room is connected.
    room?.initVideoRenderer(renderer)
  }
}
