/*
 * Converts ClosedStream? to and from a buffer: a presence byte comes first, and
 * FfiConverterTypeClosedStream handles the value when that byte is set.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 *
 * @suppress
 */
object FfiConverterOptionalTypeClosedStream: FfiConverterRustBuffer<ClosedStream?> {
    override fun read(buf: ByteBuffer): ClosedStream? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeClosedStream.read(buf)
    }

    override fun allocationSize(value: ClosedStream?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeClosedStream.allocationSize(value)
        }
    }

    override fun write(value: ClosedStream?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The 1 tag must come before the value so that read can check presence before
            // decoding.
            buf.put(1)
            FfiConverterTypeClosedStream.write(value, buf)
        }
    }
}
