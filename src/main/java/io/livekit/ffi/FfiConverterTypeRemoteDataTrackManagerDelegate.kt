/*
 * Converts RemoteDataTrackManagerDelegate values to and from 64-bit handles. A
 * RemoteDataTrackManagerDelegateImpl already holds a handle and returns it through
 * uniffiCloneHandle. Any other implementation is stored in handleMap, and the insert call returns
 * the handle.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

 public object FfiConverterTypeRemoteDataTrackManagerDelegate: FfiConverter<RemoteDataTrackManagerDelegate, Long> {
    internal val handleMap = UniffiHandleMap<RemoteDataTrackManagerDelegate>()

    override fun lower(value: RemoteDataTrackManagerDelegate): Long {
        if (value is RemoteDataTrackManagerDelegateImpl) {
            return value.uniffiCloneHandle()
        }
        return handleMap.insert(value)
    }

    override fun lift(value: Long): RemoteDataTrackManagerDelegate {
        // Handles with the low bit clear refer to Rust-implemented objects.
        if ((value and 1L) == 0L) {
            return RemoteDataTrackManagerDelegateImpl(UniffiWithHandle, value)
        }
        // A set low bit selects handleMap, so handle 7 goes here while handle 6 becomes an Impl.
        // The call is remove rather than a lookup.
        return handleMap.remove(value)
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: RemoteDataTrackManagerDelegate) = 8UL

    override fun write(value: RemoteDataTrackManagerDelegate, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
