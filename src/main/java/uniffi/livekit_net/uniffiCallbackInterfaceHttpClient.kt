/*
 * Lets Rust call a Kotlin HTTP client through a table of three callbacks: free, clone and request.
 * Rust refers to a Kotlin client by a Long handle kept in FfiConverterTypeHttpClient.handleMap,
 * which uniffiClone and uniffiFree add to and remove from. A request call looks up the client,
 * launches a coroutine and returns at once. The coroutine later reports the outcome, a response or
 * an error status, through the future callback Rust supplied.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// The ForeignCallback that is passed to Rust.
internal object uniffiCallbackInterfaceHttpClient {
    /**
     * The three callbacks go in this order: free, clone, request; register hands this table to the
     * Rust library.
     */
    internal var vtable = UniffiVTableCallbackInterfaceHttpClient.UniffiByValue(
        uniffiFree,
        uniffiClone,
        request,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_net_fn_init_callback_vtable_httpclient(vtable)
    }

    object request : UniffiCallbackInterfaceHttpClientMethod0 {
        override fun callback(
            uniffiHandle: Long,
            method: RustBuffer.ByValue,
            url: RustBuffer.ByValue,
            headers: RustBuffer.ByValue,
            body: RustBuffer.ByValue,
            uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
            uniffiCallbackData: Long,
            uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
        ): Unit {
            // The handle picks the Kotlin client that Rust is calling on.
            val uniffiObj = FfiConverterTypeHttpClient.handleMap.get(uniffiHandle)
            // The arguments are converted inside this lambda, so conversion runs inside the
            // coroutine's try block. A conversion exception there is reported as an unexpected
            // error.
            val makeCall = suspend {
                uniffiObj.`request`(
                    FfiConverterTypeHttpMethod.lift(method),
                    FfiConverterString.lift(url),
                    FfiConverterSequenceTypeHeader.lift(headers),
                    FfiConverterOptionalByteArray.lift(body)
                )
            }

            fun handleSuccess(returnValue: HttpResponse) {
                val uniffiResult = UniffiForeignFutureResultRustBuffer.UniffiByValue(
                    FfiConverterTypeHttpResponse.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            fun handleError(
                callStatus: UniffiRustCallStatus.ByValue
            ) {
                // On failure the result buffer is empty and the status carries the error. A
                // TransportException is serialized into the status; any other exception carries
                // its toString text.
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureResultRustBuffer.UniffiByValue(
                        RustBuffer.ByValue(),
                        callStatus
                    )
                )
            }

            fun makeCallAndHandleReturn() {
                // launch returns without waiting, so this callback returns to Rust before the HTTP
                // request finishes.
                val uniffiJob = GlobalScope.launch {
                    val returnValue = try {
                        makeCall()
                    } catch (e: kotlin.Exception) {
                        if (e is TransportException) {
                            // Expected error, serialize it into the return buffer
                            handleError(
                                UniffiRustCallStatus.create(
                                    UNIFFI_CALL_ERROR,
                                    FfiConverterTypeTransportError.lower(e)
                                )
                            )
                        } else {
                            // Unexpected exception, report its description
                            handleError(
                                UniffiRustCallStatus.create(
                                    UNIFFI_CALL_UNEXPECTED_ERROR,
                                    FfiConverterString.lower(e.toString())
                                )
                            )
                        }
                        // Leaves the coroutine so that handleSuccess is not called after an error
                        // has been reported.
                        return@launch
                    }
                    handleSuccess(returnValue)
                }

                // The job is stored under a new handle. That handle and
                // uniffiForeignFutureDroppedCallbackImpl are written into the out-struct for Rust
                // to call later.
                val uniffiJobHandle = uniffiForeignFutureHandleMap.insert(uniffiJob)
                uniffiOutDroppedCallback.uniffiSetValue(
                    UniffiForeignFutureDroppedCallbackStruct(
                        uniffiJobHandle,
                        uniffiForeignFutureDroppedCallbackImpl
                    )
                )
            }

            makeCallAndHandleReturn()
        }
    }

    object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Deletes the handle's entry in handleMap.
            FfiConverterTypeHttpClient.handleMap.remove(handle)
        }
    }

    object uniffiClone : UniffiCallbackInterfaceClone {
        @Throws(InternalException::class)
        override fun callback(handle: Long): Long {
            // Returns a second handle for the same client, which is freed separately.
            return FfiConverterTypeHttpClient.handleMap.clone(handle)
        }
    }
}
