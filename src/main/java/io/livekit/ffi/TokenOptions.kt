/*
 * Carries optional token settings such as lifetime, grants, identity, metadata, attributes and
 * room configuration. Each field is a nullable var that defaults to null, so callers can set any
 * subset before or after construction.
 */
package io.livekit.ffi

data class TokenOptions (
    var `ttl`: java.time.Duration? = null
    , var `videoGrants`: VideoGrants? = null
    , var `sipGrants`: SipGrants? = null
    , var `identity`: kotlin.String? = null
    , var `name`: kotlin.String? = null
    , var `kind`: kotlin.String? = null
    , var `metadata`: kotlin.String? = null
    , var `attributes`: kotlin.collections.Map<kotlin.String, kotlin.String>? = null
    , var `sha256`: kotlin.String? = null
    , var `roomConfiguration`: RoomConfiguration? = null
) {
    companion object
}
