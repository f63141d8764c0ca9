/*
 * JNA callback taking a handle and a request buffer, writing its result through the out pointer
 * and the call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0: Callback {
    fun callback(`uniffiHandle`: Long, `request`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
