/*
 * Callbacks passed into the native IncomingDataStreamManager constructor, reporting byte or text
 * streams opening and streams closing.
 */
package io.livekit.ffi

interface IncomingDataStreamManagerDelegate {
    fun onByteStreamOpened(reader: ByteStreamReader, identity: String)
    fun onStreamClosed(streamId: String, identity: String)
    fun onTextStreamOpened(reader: TextStreamReader, identity: String)
    
    companion object
}
