// Stand-in for the LiveKit Android SDK's participants (io.livekit.android.room.participant), written from
// Hermes' callers: Participant, LocalParticipant (publishes the mic and camera) and RemoteParticipant.
package io.livekit.android.room.participant

import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackException
import io.livekit.android.room.track.TrackPublication
import io.livekit.android.room.track.VideoTrack

/** Someone in a room. */
abstract class Participant internal constructor() {
    /** A participant's identity, as the room's grant names it. */
    data class Identity(val value: String)

    /** The identity, or null before the room is connected. */
    abstract val identity: Identity?

    /** The display name, or null when the grant gives none. */
    abstract val name: String?

    /** The participant's published tracks, keyed by track id. */
    abstract val trackPublications: Map<String, TrackPublication>

    /** Whether the participant is speaking. */
    val isSpeaking: Boolean
        // No audio is captured in-process, so no one is ever heard speaking.
        get() = false
}

/** This device's participant in [room]. */
class LocalParticipant internal constructor(private val room: Room) : Participant() {
    override var identity: Identity? = null
        internal set

    override var name: String? = null
        internal set

    // Guarded by Room.lock, as the other rooms of the same call read it from their threads.
    private val publications = LinkedHashMap<String, TrackPublication>()

    override val trackPublications: Map<String, TrackPublication>
        get() = synchronized(Room.lock) { publications.toMap() }

    /** How the other participants of the room see this one. */
    internal val asRemote = RemoteParticipant(this)

    /**
     * Publishes the microphone, or unmutes it, when [enabled]; mutes it otherwise.
     * Returns whether the microphone is now on.
     */
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean =
        setSourceEnabled(Track.Source.MICROPHONE, enabled)

    /**
     * Publishes the camera, or unmutes it, when [enabled]; mutes it otherwise.
     * Returns whether the camera is now on.
     */
    suspend fun setCameraEnabled(enabled: Boolean): Boolean =
        setSourceEnabled(Track.Source.CAMERA, enabled)

    private fun setSourceEnabled(source: Track.Source, enabled: Boolean): Boolean = synchronized(Room.lock) {
        val peers = room.peers()
            ?: if (enabled) {
                throw TrackException.PublishException("Could not publish the ${source.name.lowercase()} — the room is not connected.")
            } else {
                return false
            }
        val publication = publications.values.firstOrNull { it.source == source }
        val event = when {
            publication == null && enabled -> {
                val video = source == Track.Source.CAMERA
                val published = TrackPublication(
                    source = source,
                    kind = if (video) Track.Kind.VIDEO else Track.Kind.AUDIO,
                    track = if (video) VideoTrack() else Track(),
                )
                publications["TR_${nextTrackId++}"] = published
                RoomEvent.TrackPublished(asRemote, published)
            }
            publication != null && publication.muted == enabled -> {
                publication.muted = !enabled
                if (enabled) RoomEvent.TrackUnmuted(asRemote, publication) else RoomEvent.TrackMuted(asRemote, publication)
            }
            // Already in the asked state, or off with nothing published: nothing changes.
            else -> null
        }
        event?.let { e -> peers.forEach { it.emit(e) } }
        enabled
    }

    /** Drops every publication once this device has left the room. */
    internal fun unpublishAll() {
        publications.clear()
    }

    private companion object {
        // Track ids only need to be unique within the process; guarded by Room.lock.
        var nextTrackId = 1
    }
}

/** Another device's participant, as seen from this one; it reflects [local], that device's own participant. */
class RemoteParticipant internal constructor(private val local: LocalParticipant) : Participant() {
    override val identity: Identity? get() = local.identity
    override val name: String? get() = local.name
    override val trackPublications: Map<String, TrackPublication> get() = local.trackPublications
}
