/*
 * Function object that polls a Rust future with a u64 result, forwarding the continuation callback
 * and the continuation handle unchanged to the native poll function.
 */
package io.livekit.ffi

internal object StreamBytesPoller : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        rustFuture: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.ffi_livekit_ffi_rust_future_poll_u64(rustFuture, callback, continuation)
}
