/*
 * Function object that polls a Rust future with a RustBuffer result, handing the continuation
 * callback and its handle to the native poll function unchanged.
 */
package io.livekit.ffi

internal object SendTextPoller : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        rustFuture: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.ffi_livekit_ffi_rust_future_poll_rust_buffer(rustFuture, callback, continuation)
}
