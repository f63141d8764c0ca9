/*
 * JNA structure with three callback slots for the outgoing data stream delegate: free, clone and
 * packets-available, each nullable and null by default.
 */
package io.livekit.ffi

import com.sun.jna.Structure

@Structure.FieldOrder("uniffiFree", "uniffiClone", "onPacketsAvailable")
internal open class UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0? = null,
) : Structure() {
    /**
     * Copies the three references field by field, so the target holds the same callback objects as
     * other.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        onPacketsAvailable = other.onPacketsAvailable
    }
    /**
     * Same layout, marked to be passed by value instead of by pointer.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onPacketsAvailable: UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0? = null,
    ): UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate(uniffiFree,uniffiClone,onPacketsAvailable,),Structure.ByValue
   
}
