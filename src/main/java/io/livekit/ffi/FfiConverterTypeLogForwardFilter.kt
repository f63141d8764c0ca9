/*
 * Converts LogForwardFilter to and from a 4-byte int that is one greater than the enum's ordinal.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeLogForwardFilter : FfiConverterRustBuffer<LogForwardFilter> {
    override fun read(buf: ByteBuffer): LogForwardFilter = try {
        // Wire value 1 maps to entries[0]; 0, negative values or values past the last entry throw.
        LogForwardFilter.entries[buf.int - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: LogForwardFilter) = 4uL

    override fun write(
        value: LogForwardFilter,
        buf: ByteBuffer,
    ) {
        buf.putInt(value.ordinal + 1)
    }
}
