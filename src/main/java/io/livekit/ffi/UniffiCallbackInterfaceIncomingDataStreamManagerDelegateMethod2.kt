/*
 * JNA callback taking a handle plus stream id and identity buffers, answering through the out
 * pointer and the call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2: Callback {
    fun callback(`uniffiHandle`: Long, `streamId`: RustBuffer.ByValue,`identity`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
