/*
 * Turns an error buffer into a generic InternalException for calls that do not expect a typed
 * error.
 */
package uniffi.livekit_datatrack

internal object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        // Freed without being read, so the buffer is not left allocated.
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}
