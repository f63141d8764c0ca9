/*
 * JNA callback delivering a U16 foreign future result, keyed by callback data.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiForeignFutureCompleteU16: Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU16.UniffiByValue,
    ): Unit
}
