/*
 * Reads and writes an optional DataTrackSchemaId with a leading tag byte, and
 * FfiConverterTypeDataTrackSchemaId handles the payload.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeDataTrackSchemaId: FfiConverterRustBuffer<DataTrackSchemaId?> {
    override fun read(buf: ByteBuffer): DataTrackSchemaId? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDataTrackSchemaId.read(buf)
    }

    /**
     * This must match what write emits: null costs 1 byte, and a value whose inner size is 8 costs
     * 9.
     */
    override fun allocationSize(value: DataTrackSchemaId?) = 1UL +
        (
            value?.let { FfiConverterTypeDataTrackSchemaId.allocationSize(it) }
                ?: 0UL
            )

    override fun write(value: DataTrackSchemaId?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDataTrackSchemaId.write(value, buf)
        }
    }
}
