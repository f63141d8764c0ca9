/*
 * Delegate contract: a suspending handler that receives batches of outgoing packets as byte
 * arrays.
 */
package io.livekit.ffi

public interface OutgoingDataStreamManagerDelegate {
    suspend fun onPacketsAvailable(packets: List<ByteArray>): Unit
    public companion object
}
