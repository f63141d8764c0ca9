/*
 * Wraps a single call status in a JNA structure, so a result that carries no value can still cross
 * the native boundary.
 */
package io.livekit.ffi

import com.sun.jna.Structure

@Structure.FieldOrder("callStatus")
open class UniffiForeignFutureResultVoid(
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue =
        UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureResultVoid) {
        // Assigns the same status object rather than a copy.
        callStatus = other.callStatus
    }
    class UniffiByValue(
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultVoid(callStatus),Structure.ByValue
   
}
