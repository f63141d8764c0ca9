/*
 * JNA callback taking a handle and an identity buffer, writing an Int result into the
 * IntByReference and its status into the call status.
 */
package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.ptr.IntByReference

internal interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0: Callback {
    fun callback(`uniffiHandle`: Long, `identity`: RustBuffer.ByValue,`uniffiOutReturn`: IntByReference,uniffiCallStatus: UniffiRustCallStatus,
    ): Unit
}
