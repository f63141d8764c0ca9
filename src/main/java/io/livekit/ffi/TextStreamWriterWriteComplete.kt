/*
 * Completes a void native future by handle, handing over the call status for the native side to
 * fill.
 */
package io.livekit.ffi

internal object TextStreamWriterWriteComplete: (Long,UniffiRustCallStatus) -> Unit {
    override fun invoke(handle: Long, status: UniffiRustCallStatus) {
        UniffiLib.ffi_livekit_ffi_rust_future_complete_void(handle, status)
    }
}
