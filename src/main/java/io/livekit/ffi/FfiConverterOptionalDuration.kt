/*
 * Serializes an optional Duration as a tag byte, 0 for null and 1 for a value, with the value's
 * FfiConverterDuration bytes following the tag.
 */
package io.livekit.ffi

import java.nio.ByteBuffer
import java.time.Duration

/**
 *
 * @suppress
 */
object FfiConverterOptionalDuration: FfiConverterRustBuffer<Duration?> {
    override fun read(buf: ByteBuffer): Duration? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterDuration.read(buf)
    }

    override fun allocationSize(value: Duration?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The size is the tag byte plus whatever FfiConverterDuration reports for the value.
            return 1UL + FfiConverterDuration.allocationSize(value)
        }
    }

    override fun write(value: Duration?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterDuration.write(value, buf)
        }
    }
}
