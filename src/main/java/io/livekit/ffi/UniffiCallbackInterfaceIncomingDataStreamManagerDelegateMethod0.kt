/*
 * JNA callback taking a handle, a reader and an identity buffer, answering through the out pointer
 * and the call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0: Callback {
    fun callback(`uniffiHandle`: Long, `reader`: Long, `identity`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
