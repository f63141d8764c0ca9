/*
 * JNA callback taking only a handle, writing a RustBuffer result and filling the call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2: Callback {
    fun callback(`uniffiHandle`: Long,`uniffiOutReturn`: RustBuffer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
