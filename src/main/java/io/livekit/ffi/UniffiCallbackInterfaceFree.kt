/*
 * JNA callback that native code invokes with a handle, returning nothing.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceFree: Callback {
    fun callback(`handle`: Long, ): Unit
}
