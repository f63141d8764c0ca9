package io.livekit.ffi

// Completes a native future and returns its RustBuffer result.
internal object RustFutureCompleteRustBuffer : (Long, UniffiRustCallStatus) -> RustBuffer.ByValue {
    /**
     * This must run only after polling has reported the future ready. Errors are written into the
     * call status rather than thrown.
     */
    override fun invoke(future: Long, status: UniffiRustCallStatus): RustBuffer.ByValue {
        return UniffiLib.ffi_livekit_ffi_rust_future_complete_rust_buffer(future, status)
    }
}
