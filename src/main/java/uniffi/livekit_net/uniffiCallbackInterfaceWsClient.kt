/*
 * Lets Rust call a Kotlin WsClient through a table of callbacks that `register` passes to the
 * native library. Rust refers to each Kotlin object by a Long handle in
 * FfiConverterTypeWsClient.handleMap, and the free and clone callbacks manage those handles.
 * `connect` converts Rust buffers into Kotlin values and runs the suspend call in a coroutine. It
 * reports success or failure through the supplied future callback, tagged with uniffiCallbackData.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Put the implementation in an object so we don't pollute the top-level namespace
internal object uniffiCallbackInterfaceWsClient {
    internal object uniffiFree : UniffiCallbackInterfaceFree {
        /**
         * Removes the handle so handleMap no longer keeps the object reachable for Rust.
         */
        override fun callback(handle: Long) {
            FfiConverterTypeWsClient.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        /**
         * Returns a new handle from handleMap for the same object, so Rust can own two references.
         */
        override fun callback(handle: Long): Long {
            return FfiConverterTypeWsClient.handleMap.clone(handle)
        }
    }

    internal object connect : UniffiCallbackInterfaceWsClientMethod0 {
        override fun callback(
            uniffiHandle: Long,
            url: RustBuffer.ByValue,
            headers: RustBuffer.ByValue,
            timeoutMs: Long,
            uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
            uniffiCallbackData: Long,
            uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            val uniffiObj = FfiConverterTypeWsClient.handleMap.get(uniffiHandle)
            // Nothing runs yet; the arguments are lifted only when the coroutine calls this.
            val makeCall = suspend {uniffiObj.`connect`(
                    FfiConverterString.lift(url),
                    FfiConverterSequenceTypeHeader.lift(headers),
                    FfiConverterULong.lift(timeoutMs),
                ) }
            val uniffiHandleSuccess = { returnValue: WsConnectResult ->
                val uniffiResult = UniffiForeignFutureResultRustBuffer.UniffiByValue(
                    FfiConverterTypeWsConnectResult.lower(returnValue),
                    UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    uniffiResult,
                )
            }
            // On failure the result buffer is left empty and the error travels in the call status.
            val uniffiHandleError = { err: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureResultRustBuffer.UniffiByValue(
                        RustBuffer.ByValue(),
                        err,
                    )
                )
            }
            // The method returns at once without waiting; the result arrives later through
            // uniffiFutureCallback.
            val uniffiJob = GlobalScope.launch {
                val result = try {
                    makeCall()
                } catch (e: Exception) {
                    // A TransportException is lowered as a typed error, and any other exception is
                    // sent as its toString() text with the unexpected-error code.
                    when (e) {
                        is TransportException -> {
                            uniffiHandleError(
                                UniffiRustCallStatus.create(
                                    UNIFFI_CALL_ERROR,
                                    FfiConverterTypeTransportError.lower(e),
                                )
                            )
                            // Returning here skips the success call, so each job sends exactly one
                            // result.
                            return@launch
                        }
                        else -> {
                            uniffiHandleError(
                                UniffiRustCallStatus.create(
                                    UNIFFI_CALL_UNEXPECTED_ERROR,
                                    FfiConverterString.lower(e.toString()),
                                )
                            )
                            return@launch
                        }
                    }
                }
                uniffiHandleSuccess(result)
            }
            // The job's handle, paired with the dropped callback, is written into the out struct
            // so Rust can refer to this job when it drops the future.
            val uniffiForeignFuture = uniffiForeignFutureHandleMap.insert(uniffiJob)
            uniffiOutDroppedCallback.uniffiSetValue(
                UniffiForeignFutureDroppedCallbackStruct(
                    uniffiForeignFuture,
                    uniffiForeignFutureDroppedCallbackImpl,
                )
            )
        }
    }

    /**
     * The argument order free, clone, connect matches the order the vtable struct takes them.
     */
    internal var vtable = UniffiVTableCallbackInterfaceWsClient.UniffiByValue(
        uniffiFree,
        uniffiClone,
        connect,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_net_fn_init_callback_vtable_wsclient(vtable)
    }
}
