// Stand-in for the LiveKit SDK's RPC managers, written from their dagger factories.
package io.livekit.android.room.rpc

import io.livekit.android.room.RTCEngine
import io.livekit.android.room.datastream.outgoing.OutgoingDataStreamManager

/** Performs RPC calls to other participants; long payloads go out as data streams. */
class RpcClientManager(val engine: RTCEngine, val outgoingDataStreamManager: OutgoingDataStreamManager)

/** Answers RPC calls from other participants; long replies go out as data streams. */
class RpcServerManager(val engine: RTCEngine, val outgoingDataStreamManager: OutgoingDataStreamManager)
