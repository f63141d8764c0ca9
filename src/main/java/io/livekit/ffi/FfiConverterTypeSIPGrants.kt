/*
 * Converts SipGrants to and from a byte buffer as two booleans, admin then call; read, write and
 * allocationSize must all keep that order and that field count to stay in step.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeSIPGrants : FfiConverterRustBuffer<SipGrants> {
    override fun read(buf: ByteBuffer): SipGrants {
        return SipGrants(
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: SipGrants) = (
            FfiConverterBoolean.allocationSize(value.`admin`) +
            FfiConverterBoolean.allocationSize(value.`call`)
    )

    override fun write(value: SipGrants, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.`admin`, buf)
        FfiConverterBoolean.write(value.`call`, buf)
    }
}
