/*
 * Encodes EncryptionType as a 4-byte Int that holds its ordinal plus one.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeEncryptionType: FfiConverterRustBuffer<EncryptionType> {
    override fun read(buf: ByteBuffer): EncryptionType = try {
        // Wire value 1 maps to values()[0]; a 0 or any value past the last constant throws and is
        // rethrown as RuntimeException.
        EncryptionType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: EncryptionType) = 4UL

    override fun write(value: EncryptionType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
