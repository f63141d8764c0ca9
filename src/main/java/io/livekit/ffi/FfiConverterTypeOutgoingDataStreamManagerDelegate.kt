/*
 * Converts OutgoingDataStreamManagerDelegate values to and from 64-bit handles, covering both
 * Rust-backed and Kotlin-implemented delegates.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeOutgoingDataStreamManagerDelegate : FfiConverter<OutgoingDataStreamManagerDelegate, Long> {
    /**
     * Holds Kotlin-implemented delegates between two calls: lower inserts them here and lift
     * removes them again.
     */
    internal val handleMap = UniffiHandleMap<OutgoingDataStreamManagerDelegate>()

    // Handles with the low bit clear refer to Rust-side objects; others index the local handle map.
    override fun lift(value: Long): OutgoingDataStreamManagerDelegate = if ((value and 1L) == 0L) {
        OutgoingDataStreamManagerDelegateImpl(UniffiWithHandle, value)
    } else {
        handleMap.remove(value)
    }

    override fun read(buf: ByteBuffer): OutgoingDataStreamManagerDelegate = lift(buf.long)

    /**
     * Rust-backed OutgoingDataStreamManagerDelegateImpl objects reuse their own handle. Any other
     * implementation is stored in handleMap, and the handle from that map is sent.
     */
    override fun lower(value: OutgoingDataStreamManagerDelegate) = when (value) {
        is OutgoingDataStreamManagerDelegateImpl -> value.uniffiCloneHandle()
        else -> handleMap.insert(value)
    }

    override fun allocationSize(value: OutgoingDataStreamManagerDelegate) = 8uL

    override fun write(
        value: OutgoingDataStreamManagerDelegate,
        buf: ByteBuffer,
    ) {
        buf.putLong(lower(value))
    }
}
