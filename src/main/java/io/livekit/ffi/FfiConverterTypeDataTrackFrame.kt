/*
 * Converts a DataTrackFrame to and from a ByteBuffer by placing its payload bytes and then its
 * optional user timestamp back to back, with no tag or header of its own.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

import uniffi.livekit_common.FfiConverterByteArray

object FfiConverterTypeDataTrackFrame: FfiConverterRustBuffer<DataTrackFrame> {
    /**
     * Reads payload first and userTimestamp second, matching write; changing either order would
     * misread the buffer.
     */
    override fun read(buf: ByteBuffer): DataTrackFrame {
        return DataTrackFrame(
            FfiConverterByteArray.read(buf),
            FfiConverterOptionalULong.read(buf),
        )
    }

    override fun allocationSize(value: DataTrackFrame) = (
            FfiConverterByteArray.allocationSize(value.payload)
                    + FfiConverterOptionalULong.allocationSize(value.userTimestamp)
            )

    override fun write(value: DataTrackFrame, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.payload, buf)
        FfiConverterOptionalULong.write(value.userTimestamp, buf)
    }
}
