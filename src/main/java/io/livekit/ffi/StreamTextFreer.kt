/*
 * Function object that releases a Rust future handle whose result type is u64.
 */
package io.livekit.ffi

internal object StreamTextFreer : (Long) -> Unit {
    override fun invoke(rustFuture: Long) = UniffiLib.ffi_livekit_ffi_rust_future_free_u64(rustFuture)
}
