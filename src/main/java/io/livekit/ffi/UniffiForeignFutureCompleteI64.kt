/*
 * JNA callback delivering an I64 foreign future result, keyed by callback data.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiForeignFutureCompleteI64: Callback {
    fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI64.UniffiByValue,
    ): Unit
}
