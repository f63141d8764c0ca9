package io.livekit.ffi

/**
 * Capabilities supported by this client.
 */
@LiveKitFfiInternalApi
enum class ClientCapability {
    
    /**
     * Must remain 0 and unused.
     */
    UNUSED,
    /**
     * Supports packet trailers.
     */
    PACKET_TRAILER,
    /**
     * Supports deflate-raw compression method for data stream chunks.
     */
    COMPRESSION_DEFLATE_RAW;
    /**
     * Declaration order sets each ordinal, so UNUSED must stay first to keep index 0.
     */
    companion object
}
