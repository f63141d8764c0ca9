// Stand-in for the LiveKit SDK's RTCEngine, only what the data-track and data-stream managers
// hand to it, written from those callers.
package io.livekit.android.room

/** The room's connection to the server: the signal requests and data packets to send. */
class RTCEngine {
    /** Sends an encoded signal request to the server. */
    fun sendSignalRequest(request: ByteArray) {
        // No WebRTC engine and no signal connection in this stand-in, so there is nothing to send on.
    }

    /** Sends encoded data packets on the data channel. */
    fun sendDataPackets(packets: List<ByteArray>) {
        // No WebRTC engine and so no data channel in this stand-in; the packets go nowhere.
    }
}
