package io.livekit.ffi

/**
 * Delegate interface for integrating with the LiveKit signaling transport.
 *
 * # Signaling Requests
 *
 * Each [`RemoteDataTrackManager`] should be backed by a single signal client (i.e., a client that
 * represents a single connection to an SFU).
 *
 * Calls to this delegate send the serialized signal client's request to the associated SFU
 * connection.
 *
 * # Caveats
 *
 * Most APIs provided by [`RemoteDataTrackManager`] shouldn't be called within a delegate callback.
 * Doing so will result in a deadlock.
 */
interface RemoteDataTrackManagerDelegate {
    /**
     * Called when the [`RemoteDataTrackManager`] has emitted or resent a signaling request.
     */
    fun onSignalRequest(request: kotlin.ByteArray)

    /**
     * Called when a remote participant has published a new track.
     */
    fun onTrackPublished(track: RemoteDataTrack)

    /**
     * Called when a remote participant has unpublished a track.
     */
    fun onTrackUnpublished(sid: kotlin.String)
    /**
     * Empty companion object, present so callers can attach extension members to the delegate
     * interface type itself.
     */
    companion object
}
