/*
 * Serializes an optional TextStreamReader as a tag byte and, if present, the reader's encoding
 * from FfiConverterTypeTextStreamReader, and read reverses the same layout.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeTextStreamReader: FfiConverterRustBuffer<TextStreamReader?> {
    override fun read(buf: ByteBuffer): TextStreamReader? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTextStreamReader.read(buf)
    }

    /**
     * A null reader sizes to 1, and one whose inner size is N sizes to N + 1.
     */
    override fun allocationSize(value: TextStreamReader?) = 1UL +
        (
            value?.let { FfiConverterTypeTextStreamReader.allocationSize(it) }
                ?: 0UL
            )

    override fun write(value: TextStreamReader?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeTextStreamReader.write(value, buf)
        }
    }
}
