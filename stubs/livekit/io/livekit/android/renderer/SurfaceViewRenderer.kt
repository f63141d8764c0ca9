// Stand-in for the LiveKit Android SDK's video view (io.livekit.android.renderer.SurfaceViewRenderer),
// written from Hermes' callers. No WebRTC frames run on the JVM, so the view draws no video.
package io.livekit.android.renderer

import android.content.Context
import android.view.SurfaceView

/** A view that shows a video track; attach it with VideoTrack.addRenderer. */
class SurfaceViewRenderer(context: Context) : SurfaceView(context) {
    /** Flips the view horizontally when [mirror] is true, as for one's own camera. */
    fun setMirror(mirror: Boolean) {
        scaleX = if (mirror) -1f else 1f
    }

    /** Frees the view's video resources. */
    fun release() {
        // The stand-in holds no GL surface or decoder, so there is nothing to free.
    }
}
