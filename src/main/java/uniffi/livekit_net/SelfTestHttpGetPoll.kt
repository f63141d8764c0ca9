/*
 * Forwards a future handle, a continuation callback and its callback data straight to the
 * library's buffer-result poll call.
 */
package uniffi.livekit_net

/**
 * Poll a Rust future.
 */
internal object SelfTestHttpGetPoll: Function3<Long, UniffiRustFutureContinuationCallback, Long, Unit> {
    override fun invoke(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long) = 
        UniffiLib.INSTANCE.ffi_livekit_net_rust_future_poll_rust_buffer(handle, callback, callbackData)
}
