/*
 * Completes the native void future for a handle, reporting any failure through the status
 * argument.
 */
package io.livekit.ffi

internal object WaitForUnpublishComplete: (Long, UniffiRustCallStatus) -> Unit {
    override fun invoke(handle: Long, status: UniffiRustCallStatus) {
        UniffiLib.ffi_livekit_ffi_rust_future_complete_void(handle, status)
    }
}
