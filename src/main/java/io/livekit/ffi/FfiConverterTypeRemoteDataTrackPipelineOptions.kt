/*
 * Serializes RemoteDataTrackPipelineOptions as its single unsigned int, maxPartialFrames.
 * FfiConverterUInt handles reading, sizing and writing, so the encoded form is just that one
 * field.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeRemoteDataTrackPipelineOptions: FfiConverterRustBuffer<RemoteDataTrackPipelineOptions> {
    override fun read(buf: ByteBuffer): RemoteDataTrackPipelineOptions {
        return RemoteDataTrackPipelineOptions(
            FfiConverterUInt.read(buf),
        )
    }

    override fun allocationSize(value: RemoteDataTrackPipelineOptions) = (
            FfiConverterUInt.allocationSize(value.`maxPartialFrames`)
    )

    override fun write(value: RemoteDataTrackPipelineOptions, buf: ByteBuffer) {
        FfiConverterUInt.write(value.`maxPartialFrames`, buf)
    }
}
