/*
 * Moves ULong values as a signed 64-bit Long, reinterpreting the bits both ways. Values above
 * Long.MAX_VALUE appear negative on the wire.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

public object FfiConverterULong: FfiConverter<ULong, Long> {
    override fun lift(value: Long): ULong {
        return value.toULong()
    }

    override fun read(buf: ByteBuffer): ULong {
        return lift(buf.getLong())
    }

    override fun lower(value: ULong): Long {
        // Example: ULong.MAX_VALUE lowers to -1L and lifts back unchanged.
        return value.toLong()
    }

    override fun allocationSize(value: ULong) = 8UL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}
