/*
 * Converts TransportException to and from a buffer as a 4-byte variant tag followed by that
 * variant's fields. Timeout is 1 and Closed is 4, and they carry nothing. Connection is 2 and
 * Other is 5, and they carry a string. Http is 3 and carries a 2-byte status. read dispatches on
 * the tag, allocationSize adds the tag to the field sizes, and write emits the tag then the
 * fields. All three must share this numbering.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

public object FfiConverterTypeTransportError : FfiConverterRustBuffer<TransportException> {
    override fun read(buf: ByteBuffer): TransportException {

        // An unknown tag, such as 0 or 6, throws before any field is read, so the buffer is left
        // just past the tag.
        return when(buf.getInt()) {
        1 -> TransportException.Timeout()
        2 -> TransportException.Connection(
            FfiConverterString.read(buf),
            )
        3 -> TransportException.Http(
            FfiConverterUShort.read(buf),
            )
        4 -> TransportException.Closed()
        5 -> TransportException.Other(
            FfiConverterString.read(buf),
            )
        else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Example: an Http error needs 4 + 2 = 6 bytes, and a Timeout needs only its 4-byte tag.
     */
    override fun allocationSize(value: TransportException): ULong {
        // 4 bytes for the variant tag plus the size of the variant's fields
        return when(value) {
            is TransportException.Timeout -> 4UL
            is TransportException.Connection -> (
                4UL + FfiConverterString.allocationSize(value.v1)
            )
            is TransportException.Http -> (
                4UL + FfiConverterUShort.allocationSize(value.status)
            )
            is TransportException.Closed -> 4UL
            is TransportException.Other -> (
                4UL + FfiConverterString.allocationSize(value.v1)
            )
        }
    }

    override fun write(value: TransportException, buf: ByteBuffer) {
        // Each arm writes its tag first and then its fields, the order read consumes them in.
        when(value) {

            is TransportException.Timeout -> {
                buf.putInt(1)
                Unit
            }
            is TransportException.Connection -> {
                buf.putInt(2)
                // The message string follows the tag, matching what read expects for tag 2.
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is TransportException.Http -> {
                buf.putInt(3)
                FfiConverterUShort.write(value.status, buf)
                Unit
            }
            is TransportException.Closed -> {
                buf.putInt(4)
                Unit
            }
            is TransportException.Other -> {
                buf.putInt(5)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
        }
    }
}
