/*
 * Serializes a nullable DataTrackFrameEncoding into a RustBuffer as one presence byte, 0 for null
 * and 1 otherwise, followed by the encoding's own bytes when present.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

import uniffi.livekit_datatrack.DataTrackFrameEncoding
import uniffi.livekit_datatrack.FfiConverterTypeDataTrackFrameEncoding

public object FfiConverterOptionalTypeDataTrackFrameEncoding: FfiConverterRustBuffer<DataTrackFrameEncoding?> {
    override fun read(buf: ByteBuffer): DataTrackFrameEncoding? {
        // Any nonzero tag reads as present, and get() has already consumed it, so the inner read
        // begins at the payload.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDataTrackFrameEncoding.read(buf)
    }

    override fun allocationSize(value: DataTrackFrameEncoding?) = 1UL +
        (
            value?.let { FfiConverterTypeDataTrackFrameEncoding.allocationSize(it) }
                ?: 0UL
            )

    override fun write(value: DataTrackFrameEncoding?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDataTrackFrameEncoding.write(value, buf)
        }
    }
}
