/*
 * Releases the native void future identified by the given handle.
 */
package io.livekit.ffi

internal object WaitForUnpublishFree: (Long) -> Unit {
    override fun invoke(handle: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_free_void(handle)
    }
}
