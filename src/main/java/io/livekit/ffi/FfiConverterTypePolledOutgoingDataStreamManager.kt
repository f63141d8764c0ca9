/*
 * Writes a PolledOutgoingDataStreamManager to a byte buffer as its manager followed by its
 * packets, handing each part to that part's converter. read rebuilds it from the two parts in the
 * same order, and allocationSize adds up the two parts' sizes.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypePolledOutgoingDataStreamManager: FfiConverterRustBuffer<PolledOutgoingDataStreamManager> {
    override fun read(buf: ByteBuffer): PolledOutgoingDataStreamManager {
        // The arguments are read by position, so their order must match the order in which write
        // emits them.
        return PolledOutgoingDataStreamManager(
            FfiConverterTypeOutgoingDataStreamManager.read(buf),
            FfiConverterTypeOutgoingPacketQueue.read(buf),
        )
    }

    override fun allocationSize(value: PolledOutgoingDataStreamManager) = (
            FfiConverterTypeOutgoingDataStreamManager.allocationSize(value.`manager`) +
            FfiConverterTypeOutgoingPacketQueue.allocationSize(value.`packets`)
    )

    override fun write(value: PolledOutgoingDataStreamManager, buf: ByteBuffer) {
        FfiConverterTypeOutgoingDataStreamManager.write(value.`manager`, buf)
        FfiConverterTypeOutgoingPacketQueue.write(value.`packets`, buf)
    }
}
