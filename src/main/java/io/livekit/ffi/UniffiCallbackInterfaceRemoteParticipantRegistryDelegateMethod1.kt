/*
 * JNA callback taking a handle and an identity buffer, writing a RustBuffer result and filling the
 * call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1: Callback {
    fun callback(`uniffiHandle`: Long, `identity`: RustBuffer.ByValue,`uniffiOutReturn`: RustBuffer,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
