/*
 * Lets a nullable ByteStreamReader pass through a buffer by writing a tag byte, either 0 for null
 * or 1 followed by whatever FfiConverterTypeByteStreamReader writes.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 *
 * @suppress
 */
object FfiConverterOptionalTypeByteStreamReader: FfiConverterRustBuffer<ByteStreamReader?> {
    override fun read(buf: ByteBuffer): ByteStreamReader? {
        if (buf.get().toInt() == 0) {
            return null
        }
        // The tag has already been consumed here, so the reader converter starts at its own data.
        return FfiConverterTypeByteStreamReader.read(buf)
    }

    override fun allocationSize(value: ByteStreamReader?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeByteStreamReader.allocationSize(value)
        }
    }

    override fun write(value: ByteStreamReader?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeByteStreamReader.write(value, buf)
        }
    }
}
