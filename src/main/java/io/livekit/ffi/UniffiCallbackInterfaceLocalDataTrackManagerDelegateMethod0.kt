/*
 * JNA callback passing a handle and a request buffer, with output going through the out pointer
 * and the call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0: Callback {
    fun callback(`uniffiHandle`: Long, `request`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
