/*
 * Converts LogForwardLevel to and from a 4-byte int holding the ordinal plus one.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeLogForwardLevel : FfiConverterRustBuffer<LogForwardLevel> {
    override fun read(buf: ByteBuffer): LogForwardLevel = try {
        LogForwardLevel.entries[buf.int - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: LogForwardLevel) = 4uL

    override fun write(
        value: LogForwardLevel,
        buf: ByteBuffer,
    ) {
        // Ordinal 0 is written as 1, which matches read, since read subtracts one before indexing
        // entries.
        buf.putInt(value.ordinal + 1)
    }
}
