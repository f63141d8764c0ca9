/*
 * Converts DecryptionException to and from a byte buffer. Its one variant, Failed, is encoded as
 * tag 1 followed by its reason string.
 */
package uniffi.livekit_datatrack

import java.nio.ByteBuffer

object FfiConverterTypeDecryptionError : FfiConverterRustBuffer<DecryptionException> {
    override fun read(buf: ByteBuffer): DecryptionException {
        // Any tag other than 1 throws a RuntimeException.
        return when (buf.getInt()) {
            1 -> DecryptionException.Failed(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * The size is 4 bytes for the tag plus FfiConverterString's size for reason, which matches
     * what write emits.
     */
    override fun allocationSize(value: DecryptionException): ULong {
        return when (value) {
            is DecryptionException.Failed -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.reason)
                )
            }
        }
    }

    override fun write(value: DecryptionException, buf: ByteBuffer) {
        when (value) {
            is DecryptionException.Failed -> {
                buf.putInt(1)
                FfiConverterString.write(value.reason, buf)
            }
        }
    }
}
