/*
 * JNA callback delivering an F64 foreign future result, keyed by callback data.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiForeignFutureCompleteF64: Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultF64.UniffiByValue,
    ): Unit
}
