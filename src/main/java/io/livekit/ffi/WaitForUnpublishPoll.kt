/*
 * Polls the native void future for a handle, passing along the continuation callback and its data
 * value.
 */
package io.livekit.ffi

internal object WaitForUnpublishPoll: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(handle: Long, callback: UniffiRustFutureContinuationCallback, data: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_poll_void(handle, callback, data)
    }
}
