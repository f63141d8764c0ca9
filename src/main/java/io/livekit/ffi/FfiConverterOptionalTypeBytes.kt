/*
 * Maps ByteArray? to a buffer using FfiConverterByteArray from uniffi.livekit_common for the
 * bytes, prefixed by a tag byte that is 0 for null and 1 otherwise.
 */
package io.livekit.ffi

import java.nio.ByteBuffer
import uniffi.livekit_common.FfiConverterByteArray

/**
 *
 * @suppress
 */
object FfiConverterOptionalTypeBytes: FfiConverterRustBuffer<ByteArray?> {
    override fun read(buf: ByteBuffer): ByteArray? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterByteArray.read(buf)
    }

    override fun allocationSize(value: ByteArray?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // An empty array still counts as present, so it takes the tag plus the array
            // converter's size.
            return 1UL + FfiConverterByteArray.allocationSize(value)
        }
    }

    override fun write(value: ByteArray?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterByteArray.write(value, buf)
        }
    }
}
