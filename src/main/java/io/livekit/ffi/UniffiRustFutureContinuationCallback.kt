/*
 * JNA callback that native code can invoke with a data word and a poll result byte.
 */
package io.livekit.ffi

import com.sun.jna.Callback

fun interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(data: Long, pollResult: Byte)
}
