/*
 * Exposes a Kotlin WsConnection object to native code as a table of callbacks, with native code
 * holding only a Long handle that each entry looks up in FfiConverterTypeWsConnection.handleMap.
 * The free and clone entries drop or duplicate such a handle. The send, recv and closeConnection
 * entries start the suspend call in a coroutine, return at once, and report the result later
 * through the completion callback, passing back the caller's callbackData. Each of these also
 * writes a handle to its coroutine job into the out-parameter struct. register hands the vtable to
 * the library's init function.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceWsConnection {
    public object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Runs when native code releases a handle. It removes that handle's entry from the
            // map.
            FfiConverterTypeWsConnection.handleMap.remove(handle)
        }
    }
    public object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            // Returns whatever handleMap.clone produces for this handle. Native code keeps that
            // value as a handle of its own.
            return FfiConverterTypeWsConnection.handleMap.clone(handle)
        }
    }
    public object send: UniffiCallbackInterfaceWsConnectionMethod0 {
        override fun callback(
            uniffiHandle: Long,
            frame: RustBuffer.ByValue,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            // The lookup runs before the coroutine starts and outside its try/catch. If it throws,
            // the exception goes to the native caller and no completion callback is made.
            val uniffiObj = FfiConverterTypeWsConnection.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                // The frame buffer is lifted into a ByteArray. The call's result is replaced with
                // Unit so it fits handleSuccess.
                uniffiObj.`send`(FfiConverterByteArray.lift(frame))
                    .let { Unit }
            }
            val handleSuccess = { _: Unit ->
                    UniffiForeignFutureResultVoid.UniffiByValue(UniffiRustCallStatus.ByValue())
                    .also {
                        // write() copies the struct's fields into native memory before native code
                        // reads the result.
                        it.write()
                        uniffiFutureCallback.callback(uniffiCallbackData, it)
                    }
            }

            val handleError = { callStatus: UniffiRustCallStatus.ByValue ->
                UniffiForeignFutureResultVoid.UniffiByValue(callStatus)
                .also {
                    uniffiFutureCallback.callback(uniffiCallbackData, it)
                }
            }
            // GlobalScope ties the job to no lifecycle. Completion arrives later on a
            // Default-dispatcher thread, not on the calling thread.
            val job = GlobalScope.launch {
                try {
                    // TransportException is caught first so it is reported as UNIFFI_CALL_ERROR
                    // with the serialized error. Any other Exception becomes
                    // UNIFFI_CALL_UNEXPECTED_ERROR carrying its toString() text.
                    handleSuccess(makeCall())
                } catch (e: TransportException) {
                    handleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeTransportError.lower(
                        e)))
                } catch (e: Exception) {
                    handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR,
                        FfiConverterString.lower(e.toString())))
                }
            }
            // The job is registered under a new handle, and that handle plus
            // uniffiForeignFutureDroppedCallbackImpl are written into the struct supplied by
            // native code.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutDroppedCallback.uniffiSetValue(
                UniffiForeignFutureDroppedCallbackStruct(
                    handle = handle,
                    free = uniffiForeignFutureDroppedCallbackImpl,
                )
            )
        }
    }
    public object recv: UniffiCallbackInterfaceWsConnectionMethod1 {
        override fun callback(
            uniffiHandle: Long,
            uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
            uniffiCallbackData: Long,
            uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            val uniffiObj = FfiConverterTypeWsConnection.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                uniffiObj.`recv`(
                )
            }
            // recv may return null. FfiConverterOptionalByteArray lowers that as an absent value,
            // which is distinct from an empty array.
            val handleSuccess = { returnValue: kotlin.ByteArray? ->
                    UniffiForeignFutureResultRustBuffer.UniffiByValue(FfiConverterOptionalByteArray.lower(returnValue), UniffiRustCallStatus.ByValue())
                    .also {
                        it.write()
                        uniffiFutureCallback.callback(uniffiCallbackData, it)
                    }
            }

            // An empty RustBuffer fills the return slot, and the error travels in callStatus.
            val handleError = { callStatus: UniffiRustCallStatus.ByValue ->
                UniffiForeignFutureResultRustBuffer.UniffiByValue(RustBuffer.ByValue(), callStatus)
                .also {
                    uniffiFutureCallback.callback(uniffiCallbackData, it)
                }
            }
            val job = GlobalScope.launch {
                try {
                    handleSuccess(makeCall())
                } catch (e: TransportException) {
                    handleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeTransportError.lower(
                        e)))
                } catch (e: Exception) {
                    handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR,
                        FfiConverterString.lower(e.toString())))
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutDroppedCallback.uniffiSetValue(
                UniffiForeignFutureDroppedCallbackStruct(
                    handle = handle,
                    free = uniffiForeignFutureDroppedCallbackImpl,
                )
            )
        }
    }
    public object closeConnection: UniffiCallbackInterfaceWsConnectionMethod2 {
        override fun callback(
            uniffiHandle: Long,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
        ) {
            val uniffiObj = FfiConverterTypeWsConnection.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                uniffiObj.`closeConnection`(
                )
            }
            val handleSuccess = { _: Unit ->
                    UniffiForeignFutureResultVoid.UniffiByValue(UniffiRustCallStatus.ByValue())
                    .also {
                        it.write()
                        uniffiFutureCallback.callback(uniffiCallbackData, it)
                    }
            }

            val handleError = { callStatus: UniffiRustCallStatus.ByValue ->
                UniffiForeignFutureResultVoid.UniffiByValue(callStatus)
                .also {
                    uniffiFutureCallback.callback(uniffiCallbackData, it)
                }
            }
            val job = GlobalScope.launch {
                try {
                    handleSuccess(makeCall())
                } catch (e: Exception) {
                    handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR,
                        FfiConverterString.lower(e.toString())))
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutDroppedCallback.uniffiSetValue(
                UniffiForeignFutureDroppedCallbackStruct(
                    handle = handle,
                    free = uniffiForeignFutureDroppedCallbackImpl,
                )
            )
        }
    }

    /**
     * The constructor arguments are positional. Their order (free, clone, send, recv,
     * closeConnection) has to follow the field order of UniffiVTableCallbackInterfaceWsConnection.
     */
    internal var vtable: UniffiVTableCallbackInterfaceWsConnection.UniffiByValue = UniffiVTableCallbackInterfaceWsConnection.UniffiByValue(
        uniffiFree,
        uniffiClone,
        send,
        recv,
        closeConnection,
    )

    internal fun register(lib: UniffiLib) {
        // The vtable passed here is held in this object's field, so the JVM keeps it reachable
        // after registration.
        lib.uniffi_livekit_net_fn_init_callback_vtable_wsconnection(vtable)
    }
}
