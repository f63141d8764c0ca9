/*
 * Function object that completes a Rust future whose result is an unsigned 64-bit value, returned
 * here as a Long.
 */
package io.livekit.ffi

internal object StreamBytesCompleter : (Long, UniffiRustCallStatus) -> Long {
    override fun invoke(rustFuture: Long, callStatus: UniffiRustCallStatus): Long = UniffiLib.ffi_livekit_ffi_rust_future_complete_u64(
        rustFuture,
        callStatus,
    )
}
