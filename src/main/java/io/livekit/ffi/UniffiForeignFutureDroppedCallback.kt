/*
 * JNA callback that receives a single handle and returns nothing.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiForeignFutureDroppedCallback: Callback {
    fun callback(`handle`: Long, ): Unit
}
