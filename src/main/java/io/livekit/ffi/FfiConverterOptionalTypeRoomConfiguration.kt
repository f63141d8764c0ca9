/*
 * Carries an optional RoomConfiguration through a RustBuffer as a presence byte followed, when
 * non-null, by the configuration's bytes from FfiConverterTypeRoomConfiguration.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeRoomConfiguration: FfiConverterRustBuffer<RoomConfiguration?> {
    override fun read(buf: ByteBuffer): RoomConfiguration? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeRoomConfiguration.read(buf)
    }

    /**
     * The tag byte is counted even for null, so a buffer sized from this total matches exactly
     * what write produces.
     */
    override fun allocationSize(value: RoomConfiguration?) = 1UL +
        (
            value?.let { FfiConverterTypeRoomConfiguration.allocationSize(it) }
                ?: 0UL
            )

    override fun write(value: RoomConfiguration?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeRoomConfiguration.write(value, buf)
        }
    }
}
