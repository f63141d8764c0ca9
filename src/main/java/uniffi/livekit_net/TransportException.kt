/*
 * Sealed set of transport error variants, each with its own message, plus the handler that turns a
 * native error buffer into one.
 */
package uniffi.livekit_net

/**
 * Transport errors raised across the FFI.
 */
@Suppress("NAME_SHADOWING")
sealed class TransportException: Exception() {
    // Each variant is a nested class
    class Connection(val v1: String) : TransportException() {
        /**
         * Connection and Other both print as v1=<text>, so the message alone does not tell them
         * apart.
         */
        override val message
            get() = "v1=${ v1 }"
    }
    
    class Timeout : TransportException() {
        /**
         * Timeout and Closed carry no data and give an empty message.
         */
        override val message
            get() = ""
    }
    
    class Closed : TransportException() {
        override val message
            get() = ""
    }
    
    class Http(val status: UShort) : TransportException() {
        override val message
            get() = "status=${ status }"
    }
    
    class Other(val v1: String) : TransportException() {
        override val message
            get() = "v1=${ v1 }"
    }
    

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<TransportException> {
        override fun lift(error_buf: RustBuffer.ByValue): TransportException = FfiConverterTypeTransportError.lift(error_buf)
    }
}
