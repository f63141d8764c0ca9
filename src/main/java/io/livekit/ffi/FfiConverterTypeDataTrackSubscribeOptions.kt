/*
 * Encodes DataTrackSubscribeOptions as its single bufferSize field, an unsigned Int, so the
 * record's encoding is exactly that field's encoding.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

object FfiConverterTypeDataTrackSubscribeOptions: FfiConverterRustBuffer<DataTrackSubscribeOptions> {
    override fun read(buf: ByteBuffer): DataTrackSubscribeOptions {
        return DataTrackSubscribeOptions(
            FfiConverterUInt.read(buf),
        )
    }

    /**
     * The size is just bufferSize's encoded size, since the record has no other field.
     */
    override fun allocationSize(value: DataTrackSubscribeOptions) = (
            FfiConverterUInt.allocationSize(value.bufferSize)
            )

    override fun write(value: DataTrackSubscribeOptions, buf: ByteBuffer) {
        FfiConverterUInt.write(value.bufferSize, buf)
    }
}
