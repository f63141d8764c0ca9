/*
 * Encodes PacketDeliveryException as a 4-byte tag followed by its fields. Only Failed is handled;
 * it uses tag 1 and carries a reason string.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypePacketDeliveryError : FfiConverterRustBuffer<PacketDeliveryException> {
    override fun read(buf: ByteBuffer): PacketDeliveryException {
        // Any tag other than 1 is rejected with a RuntimeException instead of being read.
        return when (buf.int) {
            1 -> PacketDeliveryException.Failed(
                FfiConverterString.read(
                    buf,
                ),
            )

            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * For example, Failed costs 4 bytes for the tag plus the encoded size of its reason.
     */
    override fun allocationSize(value: PacketDeliveryException): ULong = when (value) {
        is PacketDeliveryException.Failed -> {
            (
                4uL + FfiConverterString.allocationSize(value.reason)
            )
        }
    }

    override fun write(
        value: PacketDeliveryException,
        buf: ByteBuffer,
    ) {
        when (value) {
            is PacketDeliveryException.Failed -> {
                buf.putInt(1)
                FfiConverterString.write(value.reason, buf)
            }
        }
    }
}
