/*
 * Lets the native library call back into a Kotlin delegate when incoming byte or text streams open
 * and when streams close. Rust refers to each delegate by a Long handle, and every callback first
 * looks that handle up in FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap. It then
 * converts the raw arguments into Kotlin values and runs the delegate method through
 * uniffiTraitInterfaceCall, which reports the outcome in uniffiCallStatus. The free and clone
 * callbacks remove handles from that same map or duplicate them, and register passes the assembled
 * vtable to the library.
 */
package io.livekit.ffi

import com.sun.jna.Pointer

// Put the implementation in an object so we don't pollute the top-level namespace
internal object uniffiCallbackInterfaceIncomingDataStreamManagerDelegate {
    internal object `onByteStreamOpened`: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0 {
        override fun callback(`uniffiHandle`: Long,`reader`: Long,`identity`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            // The handle comes from Rust and selects the delegate instance registered in
            // handleMap.
            val uniffiObj = FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.get(uniffiHandle)
            // Lifting the reader handle and identity buffer happens inside makeCall, so
            // uniffiTraitInterfaceCall also wraps any failure during that conversion.
            val makeCall = { ->
                uniffiObj.`onByteStreamOpened`(
                        FfiConverterTypeByteStreamReader.lift(`reader`),
                        FfiConverterString.lift(`identity`),
                )
            }
            // The delegate methods return Unit, so nothing is written through uniffiOutReturn.
            val writeReturn = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `onStreamClosed`: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2 {
        override fun callback(`uniffiHandle`: Long,`streamId`: RustBuffer.ByValue,`identity`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onStreamClosed`(
                        FfiConverterString.lift(`streamId`),
                        FfiConverterString.lift(`identity`),
                )
            }
            val writeReturn = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object `onTextStreamOpened`: UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1 {
        override fun callback(`uniffiHandle`: Long,`reader`: Long,`identity`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onTextStreamOpened`(
                        FfiConverterTypeTextStreamReader.lift(`reader`),
                        FfiConverterString.lift(`identity`),
                )
            }
            val writeReturn = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Runs when Rust releases its handle and drops the map entry for that handle.
            FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.remove(handle)
        }
    }

    internal object uniffiClone: UniffiCallbackInterfaceClone {
        @Throws(InternalException::class)
        override fun callback(handle: Long): Long {
            // Gives Rust a second handle to the same delegate object, and each handle is later
            // freed on its own.
            return FfiConverterTypeIncomingDataStreamManagerDelegate.handleMap.clone(handle)
        }
    }

    /**
     * The slots follow the struct order: free, clone, then Method0, Method1 and Method2.
     */
    internal var vtable = UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate.UniffiByValue(
         uniffiFree,
         uniffiClone,
        `onByteStreamOpened`,
        `onTextStreamOpened`,
        `onStreamClosed`,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.`uniffi_livekit_ffi_fn_init_callback_vtable_incomingdatastreammanagerdelegate`(vtable)
    }
}
