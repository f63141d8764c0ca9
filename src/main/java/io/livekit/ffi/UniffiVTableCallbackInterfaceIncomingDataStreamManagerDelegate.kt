/*
 * JNA structure that lays out the callback table for the incoming data stream delegate. It holds a
 * free hook and a clone hook, then three event hooks, and each slot is nullable and null by
 * default. The UniffiByValue subclass lets the same table be passed by value rather than by
 * pointer.
 */
package io.livekit.ffi

import com.sun.jna.Structure

/**
 * These names must match the JvmField properties, and their order sets the native slot order, so
 * reordering them would make native code call the wrong hook.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onByteStreamOpened", "onTextStreamOpened", "onStreamClosed")
internal open class UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var onByteStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0? = null,
    @JvmField internal var onTextStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1? = null,
    @JvmField internal var onStreamClosed: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2? = null,
) : Structure() {
    /**
     * Copies each function reference from other, so any new field must also be added here or it
     * stays unset after the copy.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        onByteStreamOpened = other.onByteStreamOpened
        onTextStreamOpened = other.onTextStreamOpened
        onStreamClosed = other.onStreamClosed
    }
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onByteStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0? = null,
        onTextStreamOpened: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1? = null,
        onStreamClosed: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2? = null,
    ): UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate(uniffiFree,uniffiClone,onByteStreamOpened,onTextStreamOpened,onStreamClosed,),Structure.ByValue
   
}
