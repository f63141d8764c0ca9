package io.livekit.ffi

import java.nio.ByteBuffer

internal object FfiConverterTypeLocalDataTrackManagerDelegate : FfiConverter<LocalDataTrackManagerDelegate, Long> {
    internal val handleMap = UniffiHandleMap<LocalDataTrackManagerDelegate>()
    /**
     * A Rust-backed delegate reuses its handle. A foreign one gets a new map entry on each call.
     */
    override fun lower(value: LocalDataTrackManagerDelegate): Long {
        if (value is LocalDataTrackManagerDelegateImpl) {
            // If value is a rust obj, we can just clone its handle.
            return value.uniffiCloneHandle()
        } else {
            // If not, the foreign implementation is stored in the handleMap and its handle is passed on.
            return handleMap.insert(value)
        }
    }
    // Handles with the low bit clear belong to rust objects; all others come from the handleMap.
    override fun lift(value: Long): LocalDataTrackManagerDelegate =
        if ((value and 1L) == 0L) {
            LocalDataTrackManagerDelegateImpl(UniffiWithHandle, value)
        } else {
            // The entry is removed, so a map handle can be lifted only once.
            handleMap.remove(value)
        }
    
    override fun read(buf: ByteBuffer): LocalDataTrackManagerDelegate = lift(buf.getLong())
    
    override fun allocationSize(value: LocalDataTrackManagerDelegate) = 8UL
    
    override fun write(value: LocalDataTrackManagerDelegate, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
