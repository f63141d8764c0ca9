/*
 * Reads and writes a nullable Int as a leading tag byte plus, only for non-null values, the bytes
 * produced by FfiConverterInt.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 *
 * @suppress
 */
object FfiConverterOptionalInt: FfiConverterRustBuffer<Int?> {
    override fun read(buf: ByteBuffer): Int? {
        // The tag byte is consumed even for null, so the buffer position always advances by at
        // least one.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterInt.read(buf)
    }

    override fun allocationSize(value: Int?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterInt.allocationSize(value)
        }
    }

    override fun write(value: Int?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterInt.write(value, buf)
        }
    }
}
