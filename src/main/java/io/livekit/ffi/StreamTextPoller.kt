/*
 * Function object that polls a u64-result Rust future, passing the continuation callback and
 * continuation handle straight through to the native poll function.
 */
package io.livekit.ffi

internal object StreamTextPoller : (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(
        rustFuture: Long,
        callback: UniffiRustFutureContinuationCallback,
        continuation: Long,
    ) = UniffiLib.ffi_livekit_ffi_rust_future_poll_u64(rustFuture, callback, continuation)
}
