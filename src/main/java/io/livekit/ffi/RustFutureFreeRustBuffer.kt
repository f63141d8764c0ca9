package io.livekit.ffi

// Releases a native future that resolves to a RustBuffer.
internal object RustFutureFreeRustBuffer : (Long) -> Unit {
    /**
     * Each future handle must be freed exactly once, after completion. Freeing it earlier or twice
     * leaves the handle dangling.
     */
    override fun invoke(future: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_free_rust_buffer(future)
    }
}
