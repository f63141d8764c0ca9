/*
 * Frees a void native future handle used by a write call.
 */
package io.livekit.ffi

@LiveKitFfiInternalApi
internal object ByteStreamWriterWriteFreeFuture: (Long) -> Unit {
    override fun invoke(handle: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_free_void(handle)
    }
}
