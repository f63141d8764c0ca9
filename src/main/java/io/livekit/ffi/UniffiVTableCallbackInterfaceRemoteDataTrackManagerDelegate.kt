/*
 * JNA structure for the remote data track delegate's callback table. It holds free and clone
 * hooks, then hooks for signal requests and for tracks being published and unpublished. Every slot
 * is nullable and defaults to null, and the UniffiByValue subclass passes the same layout by
 * value.
 */
package io.livekit.ffi

import com.sun.jna.Structure

/**
 * This order, not the declaration order, fixes each slot's native offset, so keep it in step with
 * the constructor and uniffiSetValue.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "onSignalRequest", "onTrackPublished", "onTrackUnpublished")
internal open class UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var onSignalRequest: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0? = null,
    @JvmField internal var onTrackPublished: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1? = null,
    @JvmField internal var onTrackUnpublished: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2? = null,
) : Structure() {
    /**
     * A null slot in other is copied across as null.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        onSignalRequest = other.onSignalRequest
        onTrackPublished = other.onTrackPublished
        onTrackUnpublished = other.onTrackUnpublished
    }
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        onSignalRequest: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0? = null,
        onTrackPublished: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1? = null,
        onTrackUnpublished: UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2? = null,
    ): UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate(uniffiFree,uniffiClone,onSignalRequest,onTrackPublished,onTrackUnpublished,),Structure.ByValue
   
}
