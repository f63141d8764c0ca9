/*
 * JNA callback delivering a RustBuffer foreign future result, keyed by its callback data.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiForeignFutureCompleteRustBuffer: Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultRustBuffer.UniffiByValue,
    ): Unit
}
