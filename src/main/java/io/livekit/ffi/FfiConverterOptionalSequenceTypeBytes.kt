/*
 * Adds null support to FfiConverterSequenceTypeBytes: write puts a tag byte, 0 or 1, before any
 * list data, and read checks that tag first.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

/**
 *
 * @suppress
 */
object FfiConverterOptionalSequenceTypeBytes: FfiConverterRustBuffer<List<ByteArray>?> {
    override fun read(buf: ByteBuffer): List<ByteArray>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeBytes.read(buf)
    }

    override fun allocationSize(value: List<ByteArray>?): ULong {
        // A null list costs exactly one byte; an empty list costs the tag plus the sequence
        // converter's size.
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceTypeBytes.allocationSize(value)
        }
    }

    override fun write(value: List<ByteArray>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeBytes.write(value, buf)
        }
    }
}
