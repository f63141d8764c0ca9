/*
 * Pairs a stream id with an identity string, both mutable and non-null.
 */
package io.livekit.ffi

@LiveKitFfiInternalApi
data class ClosedStream (
    var `streamId`: kotlin.String, 
    var `identity`: kotlin.String
) {
    companion object
}
