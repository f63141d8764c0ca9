/*
 * Completes a void foreign future as failed by wrapping the given call status in a void result and
 * passing it, with the callback data, to the completion callback.
 */
package uniffi.livekit_net

private class SendCallbackUniffiHandleError(
    private val uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
    private val uniffiCallbackData: Long,
) : (UniffiRustCallStatus.ByValue) -> Unit {
    override fun invoke(callStatus: UniffiRustCallStatus.ByValue) {
        uniffiFutureCallback.callback(
            uniffiCallbackData,
            UniffiForeignFutureResultVoid.UniffiByValue(callStatus),
        )
    }
}
