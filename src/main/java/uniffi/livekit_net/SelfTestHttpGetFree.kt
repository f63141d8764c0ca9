/*
 * Hands a future handle to the library's free call for buffer-result futures.
 */
package uniffi.livekit_net

/**
 * Free a Rust future.
 */
internal object SelfTestHttpGetFree: Function1<Long, Unit> {
    override fun invoke(handle: Long)  = UniffiLib.INSTANCE.ffi_livekit_net_rust_future_free_rust_buffer(handle)
}
