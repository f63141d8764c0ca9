// Stand-in for the LiveKit SDK's OutgoingDataStreamManager, written from the RPC managers that
// take it.
package io.livekit.android.room.datastream.outgoing

import io.livekit.android.room.RTCEngine

/** Sends the room's outgoing data streams through [engine]. */
class OutgoingDataStreamManager(val engine: RTCEngine)
