/*
 * Exposes a Kotlin delegate to native Rust code through a table of callbacks. Rust refers to the
 * delegate by an integer handle, which the converter's handle map resolves to the Kotlin object.
 * The packet callback runs the delegate as an asynchronous foreign future, while free and clone
 * manage handle-map entries. register must run before Rust can call any of these.
 */
package io.livekit.ffi

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate {
    internal object onPacketsAvailable : UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `packets`: RustBuffer.ByValue,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
            `uniffiCallbackData`: Long,
            `uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            // The handle must come from this map and must not have been freed yet.
            val uniffiObj = FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.get(uniffiHandle)
            // Packets are lifted from the Rust buffer into Kotlin byte sequences before the
            // delegate sees them.
            val makeCall = suspend {
                uniffiObj.onPacketsAvailable(FfiConverterSequenceTypeBytes.lift(`packets`))
            }
            // Success reports a default call status, and uniffiCallbackData lets Rust match the
            // result to its pending future.
            val uniffiHandleSuccess = { _: Unit ->
                
                val uniffiRustCallStatus = UniffiRustCallStatus.ByValue()
                val uniffiResult = UniffiForeignFutureResultVoid.UniffiByValue(uniffiRustCallStatus)
                uniffiResult.write()
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    uniffiResult,
                )
            }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureResultVoid.UniffiByValue(callStatus)
                )
                Unit
            }

            // PacketDeliveryException is reported to Rust as a typed error; anything else as an unexpected error
            val uniffiForeignFuture = uniffiTraitInterfaceCallAsyncWithError(
                makeCall,
                uniffiHandleSuccess,
                uniffiHandleError,
                { e: PacketDeliveryException -> FfiConverterTypePacketDeliveryError.lower(e) },
            )
            // Rust receives the future's handle and free function so it can later drop the pending
            // call.
            uniffiOutDroppedCallback.uniffiSetValue(
                UniffiForeignFutureDroppedCallbackStruct(
                    `handle`=uniffiForeignFutureHandleMap.insert(uniffiForeignFuture),
                    `free`=uniffiForeignFutureDroppedCallbackImpl,
                )
            )
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(`handle`: Long) {
            // Called when Rust drops its reference, so later lookups of this handle fail.
            FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(`handle`: Long): Long {
            // The new handle refers to the same delegate and needs its own free.
            return FfiConverterTypeOutgoingDataStreamManagerDelegate.handleMap.clone(handle)
        }
    }

    internal var vtable = UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onPacketsAvailable,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_ffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(vtable)
    }
}
