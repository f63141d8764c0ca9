/*
 * Awaits a send call and then calls exactly one of two handlers: handleSuccess with the returned
 * value, or handleError with a status describing the exception.
 */
package uniffi.livekit_net

private suspend fun sendCallbackInlinedUniffiTraitInterfaceCallAsyncWithError(
    makeCall: suspend () -> kotlin.Any?,
    handleError: (UniffiRustCallStatus.ByValue) -> Unit,
    handleSuccess: (kotlin.Any?) -> Unit,
) {
    // Only failures of the call itself are reported through handleError.
    val returnValue = try {
        makeCall()
    } catch(e: kotlin.Exception) {
        // A TransportException is lowered as a typed call error, and any other exception becomes
        // an unexpected error carrying its text.
        if (e is TransportException) {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeTransportError.lower(e)))
        } else {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
        }
        // Returning here stops handleSuccess from running after a failure.
        return
    }
    handleSuccess(returnValue)
}
