/*
 * Function object that completes a u64-result Rust future and yields its value as a Long, passing
 * callStatus for error reporting.
 */
package io.livekit.ffi

internal object StreamTextCompleter : (Long, UniffiRustCallStatus) -> Long {
    override fun invoke(rustFuture: Long, callStatus: UniffiRustCallStatus): Long = UniffiLib.ffi_livekit_ffi_rust_future_complete_u64(
        rustFuture,
        callStatus,
    )
}
