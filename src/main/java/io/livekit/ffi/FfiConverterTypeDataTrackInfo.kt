/*
 * Serializes DataTrackInfo as five fields back to back: sid, name, the usesE2ee flag, an optional
 * schema id and an optional frame encoding. read, allocationSize and write each walk the fields in
 * that one order, and the size is the sum of the five field sizes.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

object FfiConverterTypeDataTrackInfo: FfiConverterRustBuffer<DataTrackInfo> {
    /**
     * Constructor arguments are positional, so this order must match both write and
     * DataTrackInfo's parameters. sid and name are both strings, so swapping them would not fail;
     * it would silently exchange the two values.
     */
    override fun read(buf: ByteBuffer): DataTrackInfo {
        return DataTrackInfo(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalTypeDataTrackSchemaId.read(buf),
            FfiConverterOptionalTypeDataTrackFrameEncoding.read(buf),
        )
    }

    override fun allocationSize(value: DataTrackInfo) = (
            FfiConverterString.allocationSize(value.sid)
                    + FfiConverterString.allocationSize(value.name)
                    + FfiConverterBoolean.allocationSize(value.usesE2ee)
                    + FfiConverterOptionalTypeDataTrackSchemaId.allocationSize(value.schema)
                    + FfiConverterOptionalTypeDataTrackFrameEncoding.allocationSize(value.frameEncoding)
            )

    override fun write(value: DataTrackInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.sid, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterBoolean.write(value.usesE2ee, buf)
        FfiConverterOptionalTypeDataTrackSchemaId.write(value.schema, buf)
        FfiConverterOptionalTypeDataTrackFrameEncoding.write(value.frameEncoding, buf)
    }
}
