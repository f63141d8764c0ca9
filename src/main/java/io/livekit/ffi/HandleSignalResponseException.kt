/*
 * Defines the error thrown when handling a signal response fails, as a sealed class with one
 * subclass per error kind, built from an error buffer returned by the Rust side.
 */
package io.livekit.ffi

public sealed class HandleSignalResponseException(message: String): Exception(message) {
        // Each variant is a nested class
        public class EmptyMessage(message: String) : HandleSignalResponseException(message)
        public class Decode(message: String) : HandleSignalResponseException(message)
        public class Internal(message: String) : HandleSignalResponseException(message)
        public class UnsupportedType(message: String) : HandleSignalResponseException(message)

        public companion object ErrorHandler : UniffiRustCallStatusErrorHandler<HandleSignalResponseException> {
            /**
             * The buffer is decoded by FfiConverterTypeHandleSignalResponseError, which chooses
             * the subclass to return.
             */
            override fun lift(error_buf: RustBuffer.ByValue): HandleSignalResponseException = FfiConverterTypeHandleSignalResponseError.lift(error_buf)
        }
}
