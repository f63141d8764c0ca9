/*
 * Adds null support to FfiConverterTypeOperationType by prefixing each encoded OperationType with
 * a single presence byte.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeOperationType: FfiConverterRustBuffer<OperationType?> {
    override fun read(buf: ByteBuffer): OperationType? {
        // Only a 0 tag means absent; any other byte value, not just 1, leads to the inner read.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeOperationType.read(buf)
    }

    override fun allocationSize(value: OperationType?) = 1UL +
        (
            value?.let { FfiConverterTypeOperationType.allocationSize(it) }
                ?: 0UL
            )

    override fun write(value: OperationType?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeOperationType.write(value, buf)
        }
    }
}
