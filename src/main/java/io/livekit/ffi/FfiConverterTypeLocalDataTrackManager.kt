/*
 * Passes LocalDataTrackManager across the boundary as a Long handle, stored in buffers as 8 bytes.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeLocalDataTrackManager: FfiConverter<LocalDataTrackManager, Long> {
    override fun lower(value: LocalDataTrackManager): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): LocalDataTrackManager {
        return LocalDataTrackManager(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): LocalDataTrackManager {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: LocalDataTrackManager) = 8UL

    override fun write(value: LocalDataTrackManager, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
