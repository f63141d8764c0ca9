/*
 * Converts a nullable OpenedStream for the RustBuffer by writing a 0 byte for null, or a 1 byte
 * followed by the stream's encoding.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeOpenedStream: FfiConverterRustBuffer<OpenedStream?> {
    override fun read(buf: ByteBuffer): OpenedStream? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeOpenedStream.read(buf)
    }

    /**
     * For example, a stream whose inner size is 16 needs 17 bytes, and the extra byte is the tag.
     */
    override fun allocationSize(value: OpenedStream?) = 1UL +
        (
            value?.let { FfiConverterTypeOpenedStream.allocationSize(it) }
                ?: 0UL
            )

    override fun write(value: OpenedStream?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeOpenedStream.write(value, buf)
        }
    }
}
