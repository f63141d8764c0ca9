/*
 * Holds token claims as mutable fields; exp and nbf are unsigned 64-bit values, and
 * roomConfiguration is the only field that may be null.
 */
package io.livekit.ffi

/**
 * Mirrors JWT claims that are relevant to LiveKit.
 */
@LiveKitFfiInternalApi
data class Claims (
    var exp: kotlin.ULong, 
    var iss: kotlin.String, 
    var nbf: kotlin.ULong, 
    var sub: kotlin.String, 
    var name: kotlin.String, 
    var kind: kotlin.String, 
    var video: VideoGrants, 
    var sip: SipGrants, 
    var sha256: kotlin.String, 
    var metadata: kotlin.String, 
    var attributes: Map<kotlin.String, kotlin.String>, 
    var roomConfiguration: RoomConfiguration?
) {
    companion object
}
