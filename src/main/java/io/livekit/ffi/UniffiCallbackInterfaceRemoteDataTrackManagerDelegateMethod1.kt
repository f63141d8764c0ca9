/*
 * JNA callback passing a handle and a track handle, answering through the out pointer and the call
 * status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1: Callback {
    fun callback(`uniffiHandle`: Long, `track`: Long,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
