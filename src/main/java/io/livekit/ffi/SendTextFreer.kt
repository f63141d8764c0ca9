/*
 * Function object that releases a Rust future handle whose result type is a RustBuffer.
 */
package io.livekit.ffi

internal object SendTextFreer : (Long) -> Unit {
    override fun invoke(rustFuture: Long) = UniffiLib.ffi_livekit_ffi_rust_future_free_rust_buffer(rustFuture)
}
