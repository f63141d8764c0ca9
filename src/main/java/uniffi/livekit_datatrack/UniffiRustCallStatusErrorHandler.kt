/*
 * Converts the error buffer from a failed call into the caller's error type E.
 */
package uniffi.livekit_datatrack

internal interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E;
}
