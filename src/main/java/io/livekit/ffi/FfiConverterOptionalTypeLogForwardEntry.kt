/*
 * Wraps FfiConverterTypeLogForwardEntry to carry a LogForwardEntry that may be null, using a
 * leading 0 or 1 byte to mark absence or presence.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeLogForwardEntry: FfiConverterRustBuffer<LogForwardEntry?> {
    override fun read(buf: ByteBuffer): LogForwardEntry? {
        // A 0 tag returns null without reading further, which leaves the buffer positioned just
        // after that single byte.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeLogForwardEntry.read(buf)
    }

    override fun allocationSize(value: LogForwardEntry?) = 1UL +
        (
            value?.let { FfiConverterTypeLogForwardEntry.allocationSize(it) }
                ?: 0UL
            )

    override fun write(value: LogForwardEntry?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeLogForwardEntry.write(value, buf)
        }
    }
}
