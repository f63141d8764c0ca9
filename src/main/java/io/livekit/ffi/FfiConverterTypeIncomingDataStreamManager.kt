/*
 * Passes IncomingDataStreamManager across the boundary as a Long handle, which is stored in the
 * buffer as 8 bytes.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeIncomingDataStreamManager: FfiConverter<IncomingDataStreamManager, Long> {
    /**
     * Lowering returns the result of uniffiCloneHandle, not a field read straight off the object.
     */
    override fun lower(value: IncomingDataStreamManager): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): IncomingDataStreamManager {
        // Lifting wraps the received handle in a new instance through the UniffiWithHandle
        // constructor.
        return IncomingDataStreamManager(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): IncomingDataStreamManager {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: IncomingDataStreamManager) = 8UL

    override fun write(value: IncomingDataStreamManager, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
