/*
 * JNA callback that takes a handle and returns a Long, and may throw InternalException.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceClone: Callback {
    @Throws(InternalException::class)
    fun callback(`handle`: Long, ): Long
}
