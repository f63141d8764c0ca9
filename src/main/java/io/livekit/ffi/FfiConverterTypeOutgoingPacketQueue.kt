/*
 * Converts OutgoingPacketQueue to and from a 64-bit handle: lift wraps a received handle, and
 * lower sends the result of uniffiCloneHandle.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeOutgoingPacketQueue : FfiConverter<OutgoingPacketQueue, Long> {
    override fun lift(value: Long): OutgoingPacketQueue = OutgoingPacketQueue(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): OutgoingPacketQueue = lift(buf.long)

    override fun lower(value: OutgoingPacketQueue) = value.uniffiCloneHandle()

    override fun allocationSize(value: OutgoingPacketQueue) = 8uL

    override fun write(
        value: OutgoingPacketQueue,
        buf: ByteBuffer,
    ) {
        // Writes exactly the 8 bytes that allocationSize reports.
        buf.putLong(lower(value))
    }
}
