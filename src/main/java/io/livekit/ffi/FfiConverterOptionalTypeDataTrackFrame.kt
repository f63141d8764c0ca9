/*
 * Gives DataTrackFrame? a buffer form of a single tag byte, followed for a non-null frame by the
 * encoding from FfiConverterTypeDataTrackFrame.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 *
 * @suppress
 */
object FfiConverterOptionalTypeDataTrackFrame: FfiConverterRustBuffer<DataTrackFrame?> {
    override fun read(buf: ByteBuffer): DataTrackFrame? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDataTrackFrame.read(buf)
    }

    override fun allocationSize(value: DataTrackFrame?): ULong {
        // Example: a null frame sizes to 1, and a frame whose converter reports n bytes sizes to 1
        // + n.
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDataTrackFrame.allocationSize(value)
        }
    }

    override fun write(value: DataTrackFrame?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDataTrackFrame.write(value, buf)
        }
    }
}
