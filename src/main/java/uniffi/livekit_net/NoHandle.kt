package uniffi.livekit_net

/**
 * Stateless marker object.
 */
object NoHandle
