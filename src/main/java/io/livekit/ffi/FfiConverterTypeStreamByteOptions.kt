/*
 * Serializes StreamByteOptions field by field into a ByteBuffer and rebuilds it from one, handing
 * each field to the converter for its type. allocationSize sums those converters' sizes so a
 * buffer can be sized before write fills it. read must then consume the same nine fields in the
 * same order write produced them.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeStreamByteOptions : FfiConverterRustBuffer<StreamByteOptions> {
    override fun read(buf: ByteBuffer): StreamByteOptions {
        // Arguments are positional, so each read lines up with a constructor parameter only by its
        // order. This sequence matches the write order below, and changing one side alone would
        // shift every later field.
        return StreamByteOptions(
            FfiConverterString.read(buf),
            FfiConverterMapStringString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * Covers the same nine fields as write, so the total equals the number of bytes write will
     * append.
     */
    override fun allocationSize(value: StreamByteOptions) = (
            FfiConverterString.allocationSize(value.`topic`) +
            FfiConverterMapStringString.allocationSize(value.`attributes`) +
            FfiConverterSequenceString.allocationSize(value.`destinationIdentities`) +
            FfiConverterOptionalString.allocationSize(value.`id`) +
            FfiConverterOptionalString.allocationSize(value.`mimeType`) +
            FfiConverterOptionalString.allocationSize(value.`name`) +
            FfiConverterOptionalULong.allocationSize(value.`totalLength`) +
            FfiConverterOptionalBoolean.allocationSize(value.`compress`) +
            FfiConverterOptionalString.allocationSize(value.`senderIdentity`)
    )

    override fun write(value: StreamByteOptions, buf: ByteBuffer) {
        FfiConverterString.write(value.`topic`, buf)
        FfiConverterMapStringString.write(value.`attributes`, buf)
        FfiConverterSequenceString.write(value.`destinationIdentities`, buf)
        FfiConverterOptionalString.write(value.`id`, buf)
        FfiConverterOptionalString.write(value.`mimeType`, buf)
        FfiConverterOptionalString.write(value.`name`, buf)
        FfiConverterOptionalULong.write(value.`totalLength`, buf)
        FfiConverterOptionalBoolean.write(value.`compress`, buf)
        FfiConverterOptionalString.write(value.`senderIdentity`, buf)
    }
}
