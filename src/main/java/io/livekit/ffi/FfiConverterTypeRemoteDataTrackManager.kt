/*
 * Passes a RemoteDataTrackManager across the boundary as a 64-bit handle. lower takes the handle
 * from uniffiCloneHandle, and lift wraps a received long in a new RemoteDataTrackManager.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeRemoteDataTrackManager: FfiConverter<RemoteDataTrackManager, Long> {
    override fun lower(value: RemoteDataTrackManager): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): RemoteDataTrackManager = RemoteDataTrackManager(UniffiWithHandle, value)

    /**
     * read consumes exactly the 8 bytes that allocationSize reports and write produces.
     */
    override fun read(buf: ByteBuffer): RemoteDataTrackManager {
        return lift(buf.getLong())
    }

    // Handles are always encoded as a 64-bit long.
    override fun allocationSize(value: RemoteDataTrackManager) = 8UL

    override fun write(value: RemoteDataTrackManager, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }

}
