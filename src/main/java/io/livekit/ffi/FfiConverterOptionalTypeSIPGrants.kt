/*
 * Reads and writes a nullable SipGrants, using FfiConverterTypeSIPGrants for the payload and a
 * leading 0 or 1 byte for presence.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeSIPGrants: FfiConverterRustBuffer<SipGrants?> {
    override fun read(buf: ByteBuffer): SipGrants? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeSIPGrants.read(buf)
    }

    override fun allocationSize(value: SipGrants?) = 1UL +
        (
            value?.let { FfiConverterTypeSIPGrants.allocationSize(it) }
                ?: 0UL
            )

    /**
     * Null writes only the 0 tag, so the 1-byte minimum from allocationSize covers it exactly.
     */
    override fun write(value: SipGrants?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeSIPGrants.write(value, buf)
        }
    }
}
