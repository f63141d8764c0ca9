/*
 * Converts DataTrackSubscribeException to and from a byte buffer keyed by a 4-byte Int tag from 1
 * to 4. read builds the matching exception from the tag plus one string. write emits only the tag,
 * and allocationSize reserves exactly those 4 bytes for it.
 */
package uniffi.livekit_datatrack

import java.nio.ByteBuffer

object FfiConverterTypeDataTrackSubscribeError : FfiConverterRustBuffer<DataTrackSubscribeException> {
    override fun read(buf: ByteBuffer): DataTrackSubscribeException {
        // Each recognised tag is followed by a string that becomes the exception's argument. Tags
        // outside 1..4 throw a RuntimeException.
        return when (buf.getInt()) {
            1 -> DataTrackSubscribeException.Unpublished(
                FfiConverterString.read(buf),
            )
            2 -> DataTrackSubscribeException.Timeout(
                FfiConverterString.read(buf),
            )
            3 -> DataTrackSubscribeException.Disconnected(
                FfiConverterString.read(buf),
            )
            4 -> DataTrackSubscribeException.Internal(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: DataTrackSubscribeException): ULong {
        return 4UL
    }

    override fun write(value: DataTrackSubscribeException, buf: ByteBuffer) {
        // The trailing let makes this when an expression, so the compiler requires a branch for
        // each exception subclass. Each branch yields Unit so that all branches have the same
        // type.
        when (value) {
            is DataTrackSubscribeException.Unpublished -> {
                buf.putInt(1)
                Unit
            }
            is DataTrackSubscribeException.Timeout -> {
                buf.putInt(2)
                Unit
            }
            is DataTrackSubscribeException.Disconnected -> {
                buf.putInt(3)
                Unit
            }
            is DataTrackSubscribeException.Internal -> {
                buf.putInt(4)
                Unit
            }
        }.let { }
    }
}
