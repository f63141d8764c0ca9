/*
 * Moves a RemoteDataTrack as one 64-bit handle: lower gets the handle from uniffiCloneHandle, lift
 * wraps a long in a new RemoteDataTrack, and read and write pass that long through the buffer.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeRemoteDataTrack: FfiConverter<RemoteDataTrack, Long> {
    override fun lower(value: RemoteDataTrack): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): RemoteDataTrack = RemoteDataTrack(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): RemoteDataTrack {
        return lift(buf.getLong())
    }

    // Handles are always encoded as a 64-bit long.
    override fun allocationSize(value: RemoteDataTrack) = 8UL

    override fun write(value: RemoteDataTrack, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }

}
