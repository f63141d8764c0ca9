/*
 * Wraps FfiConverterMapStringString so a null map can cross the buffer: a zero byte marks null,
 * and a one byte precedes the map's own encoding.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 *
 * @suppress
 */
object FfiConverterOptionalMapStringString: FfiConverterRustBuffer<Map<String,String>?> {
    override fun read(buf: ByteBuffer): Map<String,String>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterMapStringString.read(buf)
    }

    override fun allocationSize(value: Map<String,String>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // An empty map is not null, so it still takes the tag byte plus the map converter's
            // size.
            return 1UL + FfiConverterMapStringString.allocationSize(value)
        }
    }

    override fun write(value: Map<String,String>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterMapStringString.write(value, buf)
        }
    }
}
