/*
 * Encodes StreamTextOptions into a ByteBuffer and decodes it back, handing each of its eleven
 * fields to that field's converter, including nested converters for maps, string lists, optional
 * values and the operation type. allocationSize gives the byte count write will produce, so the
 * buffer can be sized first. The field order is the wire format: read, allocationSize and write
 * all walk topic, attributes, destinationIdentities, id, operationType, version, replyToStreamId,
 * attachedStreamIds, generated, compress and senderIdentity.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeStreamTextOptions : FfiConverterRustBuffer<StreamTextOptions> {
    override fun read(buf: ByteBuffer): StreamTextOptions {
        // Values reach the constructor by position. The two optional booleans, generated then
        // compress, sit side by side with the same converter, so swapping them would still decode
        // but would put each value in the other field.
        return StreamTextOptions(
            FfiConverterString.read(buf),
            FfiConverterMapStringString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeOperationType.read(buf),
            FfiConverterOptionalInt.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: StreamTextOptions) = (
            FfiConverterString.allocationSize(value.`topic`) +
            FfiConverterMapStringString.allocationSize(value.`attributes`) +
            FfiConverterSequenceString.allocationSize(value.`destinationIdentities`) +
            FfiConverterOptionalString.allocationSize(value.`id`) +
            FfiConverterOptionalTypeOperationType.allocationSize(value.`operationType`) +
            FfiConverterOptionalInt.allocationSize(value.`version`) +
            FfiConverterOptionalString.allocationSize(value.`replyToStreamId`) +
            FfiConverterSequenceString.allocationSize(value.`attachedStreamIds`) +
            FfiConverterOptionalBoolean.allocationSize(value.`generated`) +
            FfiConverterOptionalBoolean.allocationSize(value.`compress`) +
            FfiConverterOptionalString.allocationSize(value.`senderIdentity`)
    )

    /**
     * Must emit the fields in exactly the order read consumes them.
     */
    override fun write(value: StreamTextOptions, buf: ByteBuffer) {
        FfiConverterString.write(value.`topic`, buf)
        FfiConverterMapStringString.write(value.`attributes`, buf)
        FfiConverterSequenceString.write(value.`destinationIdentities`, buf)
        FfiConverterOptionalString.write(value.`id`, buf)
        FfiConverterOptionalTypeOperationType.write(value.`operationType`, buf)
        FfiConverterOptionalInt.write(value.`version`, buf)
        FfiConverterOptionalString.write(value.`replyToStreamId`, buf)
        FfiConverterSequenceString.write(value.`attachedStreamIds`, buf)
        FfiConverterOptionalBoolean.write(value.`generated`, buf)
        FfiConverterOptionalBoolean.write(value.`compress`, buf)
        FfiConverterOptionalString.write(value.`senderIdentity`, buf)
    }
}
