/*
 * Lets native code call a Kotlin LocalDataTrackManagerDelegate that it knows only by a Long
 * handle. Each method callback looks the handle up in
 * FfiConverterTypeLocalDataTrackManagerDelegate.handleMap, lifts its RustBuffer argument into
 * Kotlin values and runs the delegate method through uniffiTraitInterfaceCall with the given call
 * status. uniffiFree and uniffiClone remove and duplicate entries in that same map. The vtable
 * bundles all four callbacks, and register hands it to the native library.
 */
package io.livekit.ffi

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceLocalDataTrackManagerDelegate
{
    internal object onSignalRequest: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0 {
        override fun callback(
            uniffiHandle: Long,
            request: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeLocalDataTrackManagerDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.onSignalRequest(
                    FfiConverterByteArray.lift(request),
                )
            }
            // The delegate method returns Unit, so this writer does nothing and uniffiOutReturn is
            // left unwritten.
            val writeReturn = { _: kotlin.Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }
    internal object onPacketsAvailable: UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1 {
        override fun callback(
            uniffiHandle: Long,
            packets: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeLocalDataTrackManagerDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.onPacketsAvailable(
                    FfiConverterSequenceTypeBytes.lift(packets),
                )
            }
            val writeReturn = { _: kotlin.Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeLocalDataTrackManagerDelegate.handleMap.remove(handle)
        }
    }

    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            // Native code gets back the Long that handleMap.clone returns and uses it as the
            // handle from then on.
            return FfiConverterTypeLocalDataTrackManagerDelegate.handleMap.clone(handle)
        }
    }

    // The arguments are positional, so the order free, clone, onSignalRequest, onPacketsAvailable
    // must match the parameter order of the UniffiByValue constructor.
    internal var vtable = UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onSignalRequest,
        onPacketsAvailable,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_ffi_fn_init_callback_vtable_localdatatrackmanagerdelegate(vtable)
    }
}
