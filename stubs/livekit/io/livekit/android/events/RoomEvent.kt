// Stand-in for the LiveKit Android SDK's room events (io.livekit.android.events), written from Hermes'
// callers: the events a Room raises and the holder of their flow (Room.events.events).
package io.livekit.android.events

import io.livekit.android.room.participant.Participant
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.TrackPublication

import kotlinx.coroutines.flow.SharedFlow

/** Holds a room's event stream. */
class RoomEvents internal constructor(
    /** The room's events, as they happen; the flow never completes. */
    val events: SharedFlow<RoomEvent>,
)

/** Something that happened in a room. */
sealed class RoomEvent {
    /** This device left the room. */
    object Disconnected : RoomEvent()

    /** The connect failed; [error] says why. */
    class FailedToConnect(val error: Throwable) : RoomEvent()

    /** Another participant joined. */
    class ParticipantConnected(val participant: RemoteParticipant) : RoomEvent()

    /** Another participant left. */
    class ParticipantDisconnected(val participant: RemoteParticipant) : RoomEvent()

    /** Another participant published a track. */
    class TrackPublished(val participant: Participant, val publication: TrackPublication) : RoomEvent()

    /** Another participant muted a published track. */
    class TrackMuted(val participant: Participant, val publication: TrackPublication) : RoomEvent()

    /** Another participant unmuted a published track. */
    class TrackUnmuted(val participant: Participant, val publication: TrackPublication) : RoomEvent()
}
