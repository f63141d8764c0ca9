package io.livekit.ffi

/**
 * Use this to write data to a byte stream.
 */
@Suppress("NAME_SHADOWING")
@LiveKitFfiInternalApi
interface ByteStreamWriterInterface {
    
    /**
     * Write data to the stream.
     */
    @Throws(DataStreamException::class)
    suspend fun `write`(`data`: kotlin.ByteArray)
    
    /**
     * Get information about the stream.
     */
    fun `info`(): ByteStreamInfo
    
    /**
     * Check if the stream is still open and can be written to.
     */
    
    suspend fun `isOpen`(): kotlin.Boolean
    
    /**
     * Close the stream.
     */
    @Throws(DataStreamException::class)
    suspend fun `closeStream`()
    
    /**
     * Close the stream with a reason.
     */
    @Throws(DataStreamException::class)
    suspend fun `closeWithReason`(`reason`: kotlin.String)
    
    /**
     * Empty companion, so extensions can be attached to the interface without an instance.
     */
    companion object
    
}
