/*
 * Completes a waiting foreign future with an optional received byte array, which is lowered to a
 * buffer and paired with a default call status.
 */
package uniffi.livekit_net

private class RecvCallbackUniffiHandleSuccess(
    private val uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
    private val uniffiCallbackData: Long,
) : (ByteArray?) -> Unit {
    override fun invoke(returnValue: ByteArray?) {
        val uniffiFutureValue = UniffiForeignFutureResultRustBuffer.UniffiByValue(
            FfiConverterOptionalByteArray.lower(returnValue),
            UniffiRustCallStatus.ByValue(),
        )
        // Copies the structure's fields into native memory before the callback reads them.
        uniffiFutureValue.write()
        uniffiFutureCallback.callback(uniffiCallbackData, uniffiFutureValue)
    }
}
