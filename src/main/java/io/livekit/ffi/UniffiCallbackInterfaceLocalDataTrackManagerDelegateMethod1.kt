/*
 * JNA callback passing a handle and a packets buffer, reporting back through the out pointer and
 * the call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1: Callback {
    fun callback(`uniffiHandle`: Long, `packets`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
