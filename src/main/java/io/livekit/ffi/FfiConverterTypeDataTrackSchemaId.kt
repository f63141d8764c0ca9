/*
 * Encodes a DataTrackSchemaId as its name string followed by its schema encoding, using the
 * encoding converter from the livekit_datatrack package.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

import uniffi.livekit_datatrack.FfiConverterTypeDataTrackSchemaEncoding

object FfiConverterTypeDataTrackSchemaId: FfiConverterRustBuffer<DataTrackSchemaId> {
    override fun read(buf: ByteBuffer): DataTrackSchemaId {
        return DataTrackSchemaId(
            FfiConverterString.read(buf),
            FfiConverterTypeDataTrackSchemaEncoding.read(buf),
        )
    }

    /**
     * The size is the name's encoded size plus the encoding's, which matches exactly what write
     * puts into the buffer.
     */
    override fun allocationSize(value: DataTrackSchemaId) = (
            FfiConverterString.allocationSize(value.name)
                    + FfiConverterTypeDataTrackSchemaEncoding.allocationSize(value.encoding)
            )

    override fun write(value: DataTrackSchemaId, buf: ByteBuffer) {
        FfiConverterString.write(value.name, buf)
        FfiConverterTypeDataTrackSchemaEncoding.write(value.encoding, buf)
    }
}
