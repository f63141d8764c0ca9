/*
 * Passes a TextStreamWriter across the boundary as one Long handle. lower hands out the value from
 * uniffiCloneHandle, and lift wraps a received handle in a new TextStreamWriter.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeTextStreamWriter: FfiConverter<TextStreamWriter, Long> {
    override fun lower(value: TextStreamWriter): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): TextStreamWriter {
        return TextStreamWriter(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): TextStreamWriter {
        return lift(buf.getLong())
    }

    /**
     * One handle is one Long, so it takes 8 bytes, matching getLong and putLong.
     */
    override fun allocationSize(value: TextStreamWriter) = 8UL

    override fun write(value: TextStreamWriter, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
