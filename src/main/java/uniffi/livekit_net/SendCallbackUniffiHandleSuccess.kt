/*
 * Completes a void foreign future as successful, with a result that holds only a default call
 * status because there is no return value to lower.
 */
package uniffi.livekit_net

private class SendCallbackUniffiHandleSuccess(
    private val uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
    private val uniffiCallbackData: Long,
) : (Unit) -> Unit {
    override fun invoke(returnValue: Unit) {
        val uniffiFutureValue = UniffiForeignFutureResultVoid.UniffiByValue(
            UniffiRustCallStatus.ByValue(),
        )
        // Syncs the structure to native memory before the callback reads it.
        uniffiFutureValue.write()
        uniffiFutureCallback.callback(uniffiCallbackData, uniffiFutureValue)
    }
}
