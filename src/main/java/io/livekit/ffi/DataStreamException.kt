/*
 * Models data stream failures as a sealed family of exceptions, so a when over them can be
 * exhaustive without an else branch. Variants that carry fields render them as key=value text in
 * message, and the rest report an empty message. The companion builds a variant from an error
 * buffer handed back by a failed native call.
 */
package io.livekit.ffi

@Suppress("ClassName")
@LiveKitFfiInternalApi
sealed class DataStreamException: Exception() {
    // Each variant is a nested class
    @LiveKitFfiInternalApi
    class Io(
        val `reason`: kotlin.String) : DataStreamException() {
        /**
         * Computed on each read, so Io("closed") reports reason=closed.
         */
        override val message
            
            get() = "reason=${ `reason` }"
    }
    @LiveKitFfiInternalApi
    class AbnormalEnd(
        
        val `reason`: kotlin.String) : DataStreamException() {
        override val message
            
            get() = "reason=${ `reason` }"
    }
    @LiveKitFfiInternalApi
    class Utf8(
        
        val `reason`: kotlin.String) : DataStreamException() {
        override val message
            
            get() = "reason=${ `reason` }"
    }
    /**
     * With no payload, message is an empty string rather than the null a plain Exception would
     * give.
     */
    @LiveKitFfiInternalApi
    class Decompression() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class EncryptionTypeMismatch(
        
        val `expected`: EncryptionType, 
        
        val `received`: EncryptionType) : DataStreamException() {
        /**
         * Lists both encryption types, expected first, using each value's toString.
         */
        override val message
            
            get() = "expected=${ `expected` }, received=${ `received` }"
    }
    @LiveKitFfiInternalApi
    class Incomplete() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class InvalidHeader() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class InvalidFileName() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class HeaderTooLarge() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class LengthExceeded() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class PayloadTooLarge() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class MissedChunk() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class AlreadyClosed() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class SendFailed() : DataStreamException() {
        override val message
            
            get() = ""
    }
    @LiveKitFfiInternalApi
    class Internal() : DataStreamException() {
        override val message
            
            get() = ""
    }

    /**
     * Turns a failed call's error buffer into a variant; as the companion, DataStreamException
     * itself can be passed wherever this handler type is expected.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<DataStreamException> {
        /**
         * Which variant is chosen, and how its fields are decoded, is left entirely to the
         * converter.
         */
        override fun lift(error_buf: RustBuffer.ByValue): DataStreamException = FfiConverterTypeDataStreamError.lift(error_buf)
    }

    
}
