/*
 * Passes LocalDataTrack across the boundary as a Long handle, with buffer reads and writes going
 * through lift and lower.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeLocalDataTrack: FfiConverter<LocalDataTrack, Long> {
    override fun lower(value: LocalDataTrack): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): LocalDataTrack {
        return LocalDataTrack(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): LocalDataTrack {
        return lift(buf.getLong())
    }

    /**
     * Always 8, because the buffer form is one Long handle.
     */
    override fun allocationSize(value: LocalDataTrack) = 8UL

    override fun write(value: LocalDataTrack, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
