// Stand-in for the LiveKit Android SDK's Room (io.livekit.android.room.Room), written from Hermes' callers.
// Rooms are an in-process registry keyed by server URL and room name: every Room connected to the same
// pair sees the others as remote participants. Identity, name and room come from the grant token that the
// Hermes stand-in server mints: "lk1." + base64url (no padding) of the UTF-8 JSON
// {"identity":"…","name":"…","room":"…"}.
package io.livekit.android.room

import java.util.Base64

import io.livekit.android.events.RoomEvent
import io.livekit.android.events.RoomEvents
import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.participant.RemoteParticipant

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/** One device's connection to a call room; made by LiveKit.create. */
class Room internal constructor() {
    // Never suspends an emitter: the registry raises events while holding its lock.
    private val eventFlow = MutableSharedFlow<RoomEvent>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** The room's events, for this device. */
    val events = RoomEvents(eventFlow.asSharedFlow())

    /** This device's participant; its identity and name are set by [connect]. */
    val localParticipant = LocalParticipant(this)

    // The registry key and the connected rooms sharing it, while connected; guarded by [lock].
    private var key: Pair<String, String>? = null
    private var members: MutableList<Room>? = null

    /** The other participants now in the room, keyed by identity. */
    val remoteParticipants: Map<Participant.Identity, RemoteParticipant>
        get() = synchronized(lock) {
            peers().orEmpty().map { it.localParticipant.asRemote }.associateBy { it.identity!! }
        }

    /**
     * Joins the room that [token] grants on the server at [url]. A token that can't be read raises
     * [RoomEvent.FailedToConnect] and is thrown.
     */
    suspend fun connect(url: String, token: String) {
        val grant = readGrant(token) ?: run {
            val error = IllegalArgumentException("Could not join the room — the access token could not be read.")
            emit(RoomEvent.FailedToConnect(error))
            throw error
        }
        synchronized(lock) {
            localParticipant.identity = Participant.Identity(grant.identity)
            localParticipant.name = grant.name
            val roomKey = url to grant.room
            // Rooms meet only inside this process, keyed by URL and room name; the real SDK joins
            // through the server at url.
            val joined = rooms.getOrPut(roomKey) { mutableListOf() }
            joined.forEach { it.emit(RoomEvent.ParticipantConnected(localParticipant.asRemote)) }
            joined += this
            key = roomKey
            members = joined
        }
    }

    /** Leaves the room: the others see this participant go, and this device gets [RoomEvent.Disconnected]. */
    fun disconnect() {
        synchronized(lock) {
            val left = members ?: return
            left -= this
            if (left.isEmpty()) rooms.remove(key)
            members = null
            key = null
            localParticipant.unpublishAll()
            left.forEach { it.emit(RoomEvent.ParticipantDisconnected(localParticipant.asRemote)) }
        }
        emit(RoomEvent.Disconnected)
    }

    /** Prepares [renderer] to show this room's video. */
    @Suppress("UNUSED_PARAMETER")
    fun initVideoRenderer(renderer: SurfaceViewRenderer) {
        // No frames are decoded in-process, so there is no video context to share with the view.
    }

    /** The other connected rooms of the same call, or null when this one isn't connected. Call under [lock]. */
    internal fun peers(): List<Room>? = members?.filter { it !== this }

    internal fun emit(event: RoomEvent) {
        eventFlow.tryEmit(event)
    }

    private class Grant(val identity: String, val name: String?, val room: String)

    internal companion object {
        /** Guards the registry and every room's and participant's shared state. */
        val lock = Any()

        // The connected rooms, keyed by server URL and room name.
        private val rooms = HashMap<Pair<String, String>, MutableList<Room>>()

        private const val TOKEN_PREFIX = "lk1."

        // Null when the token isn't in the agreed form or lacks the identity or the room.
        private fun readGrant(token: String): Grant? {
            // Only this stub reads the token; real LiveKit access tokens are JWTs checked by the
            // server.
            if (!token.startsWith(TOKEN_PREFIX)) return null
            val claims = try {
                val json = String(Base64.getUrlDecoder().decode(token.removePrefix(TOKEN_PREFIX)), Charsets.UTF_8)
                Json.parseToJsonElement(json).jsonObject
            } catch (_: IllegalArgumentException) {
                // Bad base64 or bad JSON (SerializationException is an IllegalArgumentException).
                return null
            }
            fun claim(name: String): String? =
                (claims[name] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
            return Grant(
                identity = claim("identity") ?: return null,
                name = claim("name"),
                room = claim("room") ?: return null,
            )
        }
    }
}
