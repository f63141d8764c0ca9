/*
 * Passes OutgoingDataStreamManager objects across the boundary as 64-bit handles. An incoming
 * handle is wrapped in a new object, and the handle sent outward comes from uniffiCloneHandle.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeOutgoingDataStreamManager : FfiConverter<OutgoingDataStreamManager, Long> {
    override fun lift(value: Long): OutgoingDataStreamManager = OutgoingDataStreamManager(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): OutgoingDataStreamManager = lift(buf.long)

    override fun lower(value: OutgoingDataStreamManager) = value.uniffiCloneHandle()

    /**
     * Eight bytes: one long handle.
     */
    override fun allocationSize(value: OutgoingDataStreamManager) = 8uL

    override fun write(
        value: OutgoingDataStreamManager,
        buf: ByteBuffer,
    ) {
        buf.putLong(lower(value))
    }
}
