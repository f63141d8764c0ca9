/*
 * JNA callback delivering an I8 foreign future result, keyed by callback data.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiForeignFutureCompleteI8: Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI8.UniffiByValue,
    ): Unit
}
