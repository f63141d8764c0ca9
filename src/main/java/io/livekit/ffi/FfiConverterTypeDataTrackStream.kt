/*
 * Passes a DataTrackStream as a Long handle rather than by value. write stores the result of
 * uniffiCloneHandle as 8 bytes, and read wraps the Long in a new DataTrackStream.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

object FfiConverterTypeDataTrackStream: FfiConverter<DataTrackStream, Long> {
    override fun lower(value: DataTrackStream) = value.uniffiCloneHandle()
    override fun lift(value: Long) = DataTrackStream(UniffiWithHandle, value)
    override fun read(buf: ByteBuffer) = lift(buf.getLong())
    override fun write(value: DataTrackStream, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
    override fun allocationSize(value: DataTrackStream) = 8UL
}
