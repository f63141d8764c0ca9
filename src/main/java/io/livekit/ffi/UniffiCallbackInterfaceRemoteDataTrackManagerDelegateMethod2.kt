/*
 * JNA callback passing a handle and a sid buffer, answering through the out pointer and the call
 * status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2: Callback {
    fun callback(`uniffiHandle`: Long, `sid`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
