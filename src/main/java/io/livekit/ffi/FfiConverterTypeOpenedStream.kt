/*
 * Serializes an OpenedStream as its identity string, then an optional byte-stream reader, then an
 * optional text-stream reader. Each field goes through its own converter.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeOpenedStream : FfiConverterRustBuffer<OpenedStream> {
    override fun read(buf: ByteBuffer) = OpenedStream(
        FfiConverterString.read(buf),
        FfiConverterOptionalTypeByteStreamReader.read(buf),
        FfiConverterOptionalTypeTextStreamReader.read(buf),
    )

    override fun allocationSize(value: OpenedStream) = (
        FfiConverterString.allocationSize(value.identity) +
            FfiConverterOptionalTypeByteStreamReader.allocationSize(value.byteReader) +
            FfiConverterOptionalTypeTextStreamReader.allocationSize(value.textReader)
    )

    override fun write(
        value: OpenedStream,
        buf: ByteBuffer,
    ) {
        // Fields are written in the same order that read consumes them, so reordering any line
        // shifts every later field.
        FfiConverterString.write(value.identity, buf)
        FfiConverterOptionalTypeByteStreamReader.write(value.byteReader, buf)
        FfiConverterOptionalTypeTextStreamReader.write(value.textReader, buf)
    }
}
