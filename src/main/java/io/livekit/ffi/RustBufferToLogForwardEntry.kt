package io.livekit.ffi

// Lifts the optional log entry returned by the log forwarding future.
internal object RustBufferToLogForwardEntry : (RustBuffer.ByValue) -> LogForwardEntry? {
    override fun invoke(buf: RustBuffer.ByValue): LogForwardEntry? {
        // The buffer holds an optional value, so an empty option becomes null rather than an
        // entry.
        return FfiConverterOptionalTypeLogForwardEntry.lift(buf)
    }
}
