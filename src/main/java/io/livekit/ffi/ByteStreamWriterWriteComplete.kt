/*
 * Completes a void native future by handle, recording any error in the given call status.
 */
package io.livekit.ffi

@LiveKitFfiInternalApi
internal object ByteStreamWriterWriteComplete: (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(handle: Long, status: UniffiRustCallStatus) {
        UniffiLib.ffi_livekit_ffi_rust_future_complete_void(handle, status)
    }
}
