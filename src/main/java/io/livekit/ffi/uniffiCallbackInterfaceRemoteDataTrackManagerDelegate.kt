/*
 * Connects calls from Rust to a Kotlin remote data track manager delegate. Each method callback
 * uses the handle Rust passes to fetch the Kotlin object from a shared handle map, lifts the raw
 * arguments into Kotlin values, and calls the matching delegate method. Any exception becomes an
 * unexpected-error status that carries the stack trace as a lowered string. The free and clone
 * callbacks keep that handle map in step with the references Rust holds, and all callbacks are
 * gathered into the vtable that register passes to the library.
 */
package io.livekit.ffi

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceRemoteDataTrackManagerDelegate {
    internal object onSignalRequest : UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod0 {
        override fun callback(
            uniffiHandle: Long,
            request: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // The lookup comes before the try block, so only failures in lifting the arguments or
            // in the delegate call are reported through the call status.
            val uniffiObj = FfiConverterTypeRemoteDataTrackManagerDelegate.handleMap.get(uniffiHandle)
            // The byte buffer is lifted inside the closure, so an error while decoding it is
            // caught and reported in the same way as a delegate failure.
            val makeCall = { ->
                uniffiObj.onSignalRequest(
                    FfiConverterByteArray.lift(request),
                )
            }
            // The delegate method returns Unit, so nothing is written to uniffiOutReturn and the
            // status code is left unchanged on success.
            val writeReturn = { _: Unit -> Unit }
            // Report any failure back to Rust as an unexpected error carrying the stack trace
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // If building the trace itself throws, an empty message is sent instead, so no
                // Throwable escapes back into native code.
                val message = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }
    internal object onTrackPublished : UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod1 {
        override fun callback(
            uniffiHandle: Long,
            track: Long,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeRemoteDataTrackManagerDelegate.handleMap.get(uniffiHandle)
            // Here the track arrives as a Long handle, which is lifted into a RemoteDataTrack
            // object before the call.
            val makeCall = { ->
                uniffiObj.onTrackPublished(
                    FfiConverterTypeRemoteDataTrack.lift(track),
                )
            }
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                val message = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }
    internal object onTrackUnpublished : UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2 {
        override fun callback(
            uniffiHandle: Long,
            sid: RustBuffer.ByValue,
            uniffiOutReturn: Pointer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeRemoteDataTrackManagerDelegate.handleMap.get(uniffiHandle)
            // The sid arrives as a RustBuffer and is lifted into a Kotlin String.
            val makeCall = { ->
                uniffiObj.onTrackUnpublished(
                    FfiConverterString.lift(sid),
                )
            }
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                val message = try { e.stackTraceToString() } catch (t: Throwable) { "" }
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Rust calls this when it releases a handle, and the matching map entry is dropped.
            FfiConverterTypeRemoteDataTrackManagerDelegate.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            // Returns a new handle for the same delegate, so Rust can hold two references and free
            // each one separately through uniffiFree.
            return FfiConverterTypeRemoteDataTrackManagerDelegate.handleMap.clone(handle)
        }
    }

    // The VTable for this interface
    internal var vtable = UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onSignalRequest,
        onTrackPublished,
        onTrackUnpublished,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_ffi_fn_init_callback_vtable_remotedatatrackmanagerdelegate(vtable)
    }
}
