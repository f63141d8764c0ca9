/*
 * Passes a TextStreamReader across the boundary as one Long handle. lower hands out the value from
 * uniffiCloneHandle, and lift wraps a received handle in a new TextStreamReader.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeTextStreamReader: FfiConverter<TextStreamReader, Long> {
    override fun lower(value: TextStreamReader): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): TextStreamReader {
        return TextStreamReader(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): TextStreamReader {
        return lift(buf.getLong())
    }

    /**
     * One handle is one Long, so it takes 8 bytes, matching getLong and putLong.
     */
    override fun allocationSize(value: TextStreamReader) = 8UL

    override fun write(value: TextStreamReader, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
