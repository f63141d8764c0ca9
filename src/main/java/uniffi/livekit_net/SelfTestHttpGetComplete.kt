package uniffi.livekit_net

/**
 * Complete a Rust future and return its result buffer.
 */
internal object SelfTestHttpGetComplete: Function2<Long, UniffiRustCallStatus, RustBuffer.ByValue> {
    /**
     * Call this only after polling reports readiness; errors are written into status.
     */
    override fun invoke(handle: Long, status: UniffiRustCallStatus): RustBuffer.ByValue = 
        UniffiLib.INSTANCE.ffi_livekit_net_rust_future_complete_rust_buffer(handle, status)
}
