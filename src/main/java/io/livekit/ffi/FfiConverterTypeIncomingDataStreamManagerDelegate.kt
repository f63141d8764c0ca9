package io.livekit.ffi

import java.nio.ByteBuffer

internal object FfiConverterTypeIncomingDataStreamManagerDelegate : FfiConverter<IncomingDataStreamManagerDelegate, Long> {
    internal val handleMap = UniffiHandleMap<IncomingDataStreamManagerDelegate>()
    /**
     * A Rust-backed value reuses its handle. Any other value gets a new map entry on every
     * lowering.
     */
    override fun lower(value: IncomingDataStreamManagerDelegate): Long {
        if (value is IncomingDataStreamManagerDelegateImpl) {
            // If value is a rust obj, we can just clone its handle.
            return value.uniffiCloneHandle()
        } else {
            // If not, the foreign implementation is stored in the handleMap and its handle is passed on.
            return handleMap.insert(value)
        }
    }
    // Handles with the low bit clear belong to rust objects; all others come from the handleMap.
    override fun lift(value: Long): IncomingDataStreamManagerDelegate =
        if ((value and 1L) == 0L) {
            IncomingDataStreamManagerDelegateImpl(UniffiWithHandle, value)
        } else {
            // Taking the entry out with remove means a map handle can be lifted only once.
            handleMap.remove(value)
        }
    
    override fun read(buf: ByteBuffer): IncomingDataStreamManagerDelegate = lift(buf.getLong())
    
    override fun allocationSize(value: IncomingDataStreamManagerDelegate) = 8UL
    
    override fun write(value: IncomingDataStreamManagerDelegate, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
