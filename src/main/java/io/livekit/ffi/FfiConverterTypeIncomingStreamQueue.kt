/*
 * Passes IncomingStreamQueue across the boundary as a Long handle, moved through the buffer as an
 * 8-byte Long.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeIncomingStreamQueue: FfiConverter<IncomingStreamQueue, Long> {
    override fun lower(value: IncomingStreamQueue): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): IncomingStreamQueue {
        return IncomingStreamQueue(UniffiWithHandle, value)
    }

    /**
     * read goes through lift, which builds a fresh wrapper around the handle and does no lookup.
     */
    override fun read(buf: ByteBuffer): IncomingStreamQueue {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: IncomingStreamQueue) = 8UL

    override fun write(value: IncomingStreamQueue, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
