/*
 * Serializes a PolledIncomingDataStreamManager as its manager followed by its stream queue, each
 * through that type's own converter.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypePolledIncomingDataStreamManager : FfiConverterRustBuffer<PolledIncomingDataStreamManager> {
    override fun read(buf: ByteBuffer) = PolledIncomingDataStreamManager(
        FfiConverterTypeIncomingDataStreamManager.read(buf),
        FfiConverterTypeIncomingStreamQueue.read(buf),
    )

    override fun allocationSize(value: PolledIncomingDataStreamManager) = (
        FfiConverterTypeIncomingDataStreamManager.allocationSize(value.manager) +
            FfiConverterTypeIncomingStreamQueue.allocationSize(value.streams)
    )

    override fun write(
        value: PolledIncomingDataStreamManager,
        buf: ByteBuffer,
    ) {
        // The manager is written before the streams because read decodes them in that order. The
        // size is the sum of both parts.
        FfiConverterTypeIncomingDataStreamManager.write(value.manager, buf)
        FfiConverterTypeIncomingStreamQueue.write(value.streams, buf)
    }
}
