/*
 * JNA callback shaped like its Method0 sibling: a handle, a reader, an identity buffer, an out
 * pointer and a call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1: Callback {
    fun callback(`uniffiHandle`: Long, `reader`: Long, `identity`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
