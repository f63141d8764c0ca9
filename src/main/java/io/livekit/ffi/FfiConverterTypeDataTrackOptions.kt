/*
 * Converts DataTrackOptions to and from a ByteBuffer as a name followed by an optional schema id
 * and an optional frame encoding, with no tag or length of its own.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

object FfiConverterTypeDataTrackOptions: FfiConverterRustBuffer<DataTrackOptions> {
    /**
     * read must consume the fields in write's order; any mismatch shifts every later field in the
     * buffer.
     */
    override fun read(buf: ByteBuffer): DataTrackOptions {
        return DataTrackOptions(
            FfiConverterString.read(buf),
            FfiConverterOptionalTypeDataTrackSchemaId.read(buf),
            FfiConverterOptionalTypeDataTrackFrameEncoding.read(buf),
        )
    }

    override fun allocationSize(value: DataTrackOptions) = (
            FfiConverterString.allocationSize(value.name)
                    + FfiConverterOptionalTypeDataTrackSchemaId.allocationSize(value.schema)
                    + FfiConverterOptionalTypeDataTrackFrameEncoding.allocationSize(value.frameEncoding)
            )

    override fun write(value: DataTrackOptions, buf: ByteBuffer) {
        FfiConverterString.write(value.name, buf)
        FfiConverterOptionalTypeDataTrackSchemaId.write(value.schema, buf)
        FfiConverterOptionalTypeDataTrackFrameEncoding.write(value.frameEncoding, buf)
    }
}
