package io.livekit.ffi

// Polls a native future that resolves to a RustBuffer.
internal object RustFuturePollRustBuffer : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    /**
     * The continuation is called with continuationData once the future can make progress. The
     * caller must keep the handle alive until the future is completed and freed.
     */
    override fun invoke(future: Long, continuation: UniffiRustFutureContinuationCallback, continuationData: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_poll_rust_buffer(future, continuation, continuationData)
    }
}
