/*
 * JNA structure that holds the callback table for the local data track delegate: free and clone
 * hooks, then signal-request and packets-available hooks, each nullable and null until set.
 */
package io.livekit.ffi

import com.sun.jna.Structure

/**
 * Sets the slot order for the native layout and must list every JvmField in the order native code
 * expects.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onSignalRequest", "onPacketsAvailable")
internal open class UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var onSignalRequest: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0? = null,
    @JvmField internal var onPacketsAvailable: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1? = null,
) : Structure() {
    /**
     * Shallow copy, so both structures end up referencing the same callback objects.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        onSignalRequest = other.onSignalRequest
        onPacketsAvailable = other.onPacketsAvailable
    }
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onSignalRequest: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0? = null,
        onPacketsAvailable: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1? = null,
    ): UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate(uniffiFree,uniffiClone,onSignalRequest,onPacketsAvailable,),Structure.ByValue
   
}
