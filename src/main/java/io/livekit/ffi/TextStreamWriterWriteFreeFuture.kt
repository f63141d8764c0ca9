/*
 * Frees the void native future behind a handle through UniffiLib.
 */
package io.livekit.ffi

internal object TextStreamWriterWriteFreeFuture: (Long) -> Unit {
    override fun invoke(handle: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_free_void(handle)
    }
}
