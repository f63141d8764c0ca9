/*
 * Frees a native i8 future handle left by an isOpen call.
 */
package io.livekit.ffi

@LiveKitFfiInternalApi
internal object ByteStreamWriterIsOpenFreeFuture: (Long) -> Unit {
    override fun invoke(handle: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_free_i8(handle)
    }
}
