// Stand-in for the LiveKit Android SDK's tracks (io.livekit.android.room.track), written from Hermes'
// callers: Track with its Source and Kind, VideoTrack, TrackPublication and TrackException.
package io.livekit.android.room.track

import io.livekit.android.renderer.SurfaceViewRenderer

/** A media track. No media flows through the stand-in's tracks. */
open class Track internal constructor() {
    /** Where a track's media comes from. */
    enum class Source { CAMERA, MICROPHONE }

    /** The kind of media a track carries. */
    enum class Kind { AUDIO, VIDEO }
}

/** A video track and the views it is shown in. */
class VideoTrack internal constructor() : Track() {
    /** Shows this track in [renderer]. */
    fun addRenderer(renderer: SurfaceViewRenderer) {
        // No media flows through the stand-in's tracks, so there are no frames to draw.
    }

    /** Stops showing this track in [renderer]. */
    fun removeRenderer(renderer: SurfaceViewRenderer) {
        // Nothing was drawn into the renderer, so there is nothing to detach.
    }
}

/** A track a participant has published to the room. */
class TrackPublication internal constructor(
    /** Where the track's media comes from. */
    val source: Track.Source,
    /** The kind of media. */
    val kind: Track.Kind,
    /** The track, or null when none is available. */
    val track: Track?,
) {
    /** Whether the publisher has muted the track. */
    @Volatile
    var muted: Boolean = false
        internal set
}

/** Failures of tracks. */
open class TrackException internal constructor(message: String?) : Exception(message) {
    /** A track could not be published. */
    class PublishException(message: String?) : TrackException(message)
}
