/*
 * Function object that completes a finished Rust future holding a RustBuffer result, passing
 * callStatus through so the native side can report errors.
 */
package io.livekit.ffi

internal object SendTextCompleter : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    override fun invoke(rustFuture: Long, callStatus: UniffiRustCallStatus): RustBuffer.ByValue = UniffiLib.ffi_livekit_ffi_rust_future_complete_rust_buffer(
        rustFuture,
        callStatus,
    )
}
