/*
 * Encodes an optional ApiCredentials value with a presence byte in front of the
 * FfiConverterTypeApiCredentials encoding; a 0 byte alone stands for null.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 *
 * @suppress
 */
object FfiConverterOptionalTypeApiCredentials: FfiConverterRustBuffer<ApiCredentials?> {
    override fun read(buf: ByteBuffer): ApiCredentials? {
        if (buf.get().toInt() == 0) {
            // With a 0 tag no credential bytes follow, so nothing more is read from the buffer.
            return null
        }
        return FfiConverterTypeApiCredentials.read(buf)
    }

    override fun allocationSize(value: ApiCredentials?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeApiCredentials.allocationSize(value)
        }
    }

    override fun write(value: ApiCredentials?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeApiCredentials.write(value, buf)
        }
    }
}
