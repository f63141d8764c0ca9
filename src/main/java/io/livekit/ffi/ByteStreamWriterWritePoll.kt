/*
 * Polls a void native future by handle, forwarding the continuation callback and its data value
 * unchanged.
 */
package io.livekit.ffi

@LiveKitFfiInternalApi
internal object ByteStreamWriterWritePoll: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit {
    override fun invoke(handle: Long, callback: UniffiRustFutureContinuationCallback, data: Long) {
        UniffiLib.ffi_livekit_ffi_rust_future_poll_void(handle, callback, data)
    }
}
