/*
 * Declares a text stream writer: suspend calls to write text, check whether it is open and close
 * it (optionally with a reason), plus a synchronous info call.
 */
package io.livekit.ffi

public interface TextStreamWriterInterface {
    suspend fun `closeStream`()
    suspend fun `closeWithReason`(`reason`: kotlin.String)
    fun `info`(): TextStreamInfo
    suspend fun `isOpen`(): kotlin.Boolean
    suspend fun `write`(`text`: kotlin.String)
    
    companion object
}
