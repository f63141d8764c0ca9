package io.livekit.ffi

/**
 * Represents a remote data track published by another participant.
 *
 * # Subscribing
 *
 * Call [`subscribe`](Self::subscribe) to receive frames:
 *
 * ```
 * let track: RemoteDataTrack = todo!("Obtain via RemoteDataTrackManager");
 * if track.is_published() {;
 *     let subscription = track.subscribe().await?;
 *     while let Some(frame) = subscription.next().await {
 *         println!("Received: {:?}", frame.payload());
 *     }
 * }
 * ```
 */
interface RemoteDataTrackInterface {
    /**
     * Metadata for this track.
     */
    fun info(): DataTrackInfo

    /**
     * Participant identity of the publisher.
     */
    fun publisherIdentity(): kotlin.String

    /**
     * Whether or not the track is still published.
     */
    fun isPublished(): kotlin.Boolean

    /**
     * Sets the pipeline options for this track.
     */
    fun setPipelineOptions(options: RemoteDataTrackPipelineOptions)

    /**
     * Subscribes to the track to receive frames.
     */
    suspend fun subscribe(): DataTrackStream

    /**
     * Subscribes to the track to receive frames using additional options.
     */
    suspend fun subscribeWithOptions(options: DataTrackSubscribeOptions): DataTrackStream

    /**
     * Waits until the track is unpublished.
     */
    suspend fun waitForUnpublish()
    /**
     * Empty companion object, present so extension members can be attached to the interface itself
     * rather than only to its instances.
     */
    companion object
}
