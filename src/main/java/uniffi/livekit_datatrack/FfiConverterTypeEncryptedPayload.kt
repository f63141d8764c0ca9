/*
 * Converts EncryptedPayload to and from a byte buffer as three fields in a fixed order: the
 * payload bytes, the iv bytes, then keyIndex. read, allocationSize and write all follow this
 * order, so reordering one without the others would misalign the fields.
 */
package uniffi.livekit_datatrack

import java.nio.ByteBuffer

object FfiConverterTypeEncryptedPayload : FfiConverterRustBuffer<EncryptedPayload> {
    override fun read(buf: ByteBuffer): EncryptedPayload {
        // Arguments are evaluated left to right, so each read moves the buffer past its field
        // before the next read starts.
        return EncryptedPayload(
            uniffi.livekit_common.FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
            FfiConverterUByte.read(buf),
        )
    }

    override fun allocationSize(value: EncryptedPayload) =
        (
            uniffi.livekit_common.FfiConverterByteArray.allocationSize(value.payload)
            + FfiConverterByteArray.allocationSize(value.iv)
            + FfiConverterUByte.allocationSize(value.keyIndex)
        )

    override fun write(value: EncryptedPayload, buf: ByteBuffer) {
        uniffi.livekit_common.FfiConverterByteArray.write(value.payload, buf)
        FfiConverterByteArray.write(value.iv, buf)
        FfiConverterUByte.write(value.keyIndex, buf)
    }
}
