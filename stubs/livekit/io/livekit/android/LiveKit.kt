// Stand-in for the LiveKit Android SDK's entry point (io.livekit.android.LiveKit), written from Hermes'
// callers: only LiveKit.create. See Room for how the in-process stand-in rooms work.
package io.livekit.android

import android.content.Context

import io.livekit.android.room.Room

/** Creates rooms. */
object LiveKit {
    /**
     * Creates a room that is not yet connected; [Room.connect] joins it. [appContext] is taken for the
     * callers' sake: the in-process stand-in opens no device media, so it has no use for it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun create(appContext: Context): Room = Room()
}
