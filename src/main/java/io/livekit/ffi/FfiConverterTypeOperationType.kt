/*
 * Reads and writes OperationType as a 4-byte int equal to its ordinal plus one.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeOperationType : FfiConverterRustBuffer<OperationType> {
    override fun read(buf: ByteBuffer): OperationType = try {
        // An int of 0, or one above the entry count, indexes out of range and is rethrown as a
        // RuntimeException.
        OperationType.entries[buf.int - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: OperationType) = 4uL

    override fun write(
        value: OperationType,
        buf: ByteBuffer,
    ) {
        buf.putInt(value.ordinal + 1)
    }
}
