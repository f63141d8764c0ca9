/*
 * Marshals TextStreamInfo across a ByteBuffer, reading and writing its twelve fields through
 * per-type converters in one fixed order. Only totalLength and replyToStreamId are optional here,
 * while operationType, version, generated and encryptionType go through non-optional converters.
 * allocationSize adds up each field's encoded size so the buffer can be allocated before write
 * runs.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeTextStreamInfo : FfiConverterRustBuffer<TextStreamInfo> {
    override fun read(buf: ByteBuffer): TextStreamInfo {
        // Positional constructor call in the order id, topic, timestampMs, totalLength,
        // attributes, mimeType, operationType, version, replyToStreamId, attachedStreamIds,
        // generated, encryptionType, which is the same order write uses.
        return TextStreamInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterMapStringString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeOperationType.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterTypeEncryptionType.read(buf),
        )
    }

    override fun allocationSize(value: TextStreamInfo) = (
            FfiConverterString.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`topic`) +
            FfiConverterLong.allocationSize(value.`timestampMs`) +
            FfiConverterOptionalULong.allocationSize(value.`totalLength`) +
            FfiConverterMapStringString.allocationSize(value.`attributes`) +
            FfiConverterString.allocationSize(value.`mimeType`) +
            FfiConverterTypeOperationType.allocationSize(value.`operationType`) +
            FfiConverterInt.allocationSize(value.`version`) +
            FfiConverterOptionalString.allocationSize(value.`replyToStreamId`) +
            FfiConverterSequenceString.allocationSize(value.`attachedStreamIds`) +
            FfiConverterBoolean.allocationSize(value.`generated`) +
            FfiConverterTypeEncryptionType.allocationSize(value.`encryptionType`)
    )

    override fun write(value: TextStreamInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterString.write(value.`topic`, buf)
        // timestampMs goes through the signed Long converter, whereas totalLength on the next line
        // uses the optional unsigned one.
        FfiConverterLong.write(value.`timestampMs`, buf)
        FfiConverterOptionalULong.write(value.`totalLength`, buf)
        FfiConverterMapStringString.write(value.`attributes`, buf)
        FfiConverterString.write(value.`mimeType`, buf)
        FfiConverterTypeOperationType.write(value.`operationType`, buf)
        FfiConverterInt.write(value.`version`, buf)
        FfiConverterOptionalString.write(value.`replyToStreamId`, buf)
        FfiConverterSequenceString.write(value.`attachedStreamIds`, buf)
        FfiConverterBoolean.write(value.`generated`, buf)
        FfiConverterTypeEncryptionType.write(value.`encryptionType`, buf)
    }
}
