/*
 * Polls a void native future by handle, passing the continuation callback and its data value
 * unchanged to UniffiLib.
 */
package io.livekit.ffi

internal object TextStreamWriterWritePoll: (Long,UniffiRustFutureContinuationCallback,Long) -> Unit {
    override fun invoke(handle: Long, callback: UniffiRustFutureContinuationCallback, continuation: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_poll_void(handle, callback, continuation)
    }
}
