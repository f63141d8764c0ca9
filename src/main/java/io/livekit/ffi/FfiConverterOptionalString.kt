/*
 * Handles String? values in a buffer: one tag byte, then the FfiConverterString encoding only when
 * the string is not null.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 *
 * @suppress
 */
object FfiConverterOptionalString: FfiConverterRustBuffer<String?> {
    override fun read(buf: ByteBuffer): String? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterString.read(buf)
    }

    override fun allocationSize(value: String?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The extra 1UL matches the tag byte that write puts before the string.
            return 1UL + FfiConverterString.allocationSize(value)
        }
    }

    override fun write(value: String?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterString.write(value, buf)
        }
    }
}
