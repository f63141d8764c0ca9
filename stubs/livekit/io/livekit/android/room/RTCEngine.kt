// Stand-in for the LiveKit SDK's RTCEngine, only what the data-track and data-stream managers
// hand to it, written from those callers.
package io.livekit.android.room

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** The room's connection to the server: the signal requests and data packets to send. */
class RTCEngine {
    private val signalRequests = Channel<ByteArray>(Channel.UNLIMITED)
    private val dataPackets = Channel<ByteArray>(Channel.UNLIMITED)

    /** Signal requests in the order they were queued. */
    val outgoingSignalRequests: Flow<ByteArray> = signalRequests.receiveAsFlow()

    /** Data packets in the order they were queued. */
    val outgoingDataPackets: Flow<ByteArray> = dataPackets.receiveAsFlow()

    /** Queues an encoded signal request for the server. */
    fun sendSignalRequest(request: ByteArray) {
        signalRequests.trySend(request)
    }

    /** Queues encoded data packets for the data channel. */
    fun sendDataPackets(packets: List<ByteArray>) {
        packets.forEach { dataPackets.trySend(it) }
    }
}
