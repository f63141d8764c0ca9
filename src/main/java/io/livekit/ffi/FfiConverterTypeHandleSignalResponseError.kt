/*
 * Maps HandleSignalResponseException subclasses to and from a buffer, using an Int tag from 1 to 4
 * to pick the subclass; in read, a string follows the tag and becomes the exception's argument.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeHandleSignalResponseError : FfiConverterRustBuffer<HandleSignalResponseException> {
    override fun read(buf: ByteBuffer): HandleSignalResponseException {
        // The tag is read first and picks which subclass is built; for example, tag 3 followed by
        // a string yields UnsupportedType with that string.
        return when(buf.getInt()) {
            1 -> HandleSignalResponseException.Decode(
                FfiConverterString.read(buf)
                )
            2 -> HandleSignalResponseException.EmptyMessage(
                FfiConverterString.read(buf)
                )
            3 -> HandleSignalResponseException.UnsupportedType(
                FfiConverterString.read(buf)
                )
            4 -> HandleSignalResponseException.Internal(
                FfiConverterString.read(buf)
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Four bytes, matching the single Int tag that write puts into the buffer.
     */
    override fun allocationSize(value: HandleSignalResponseException) = 4UL

    override fun write(value: HandleSignalResponseException, buf: ByteBuffer) {
        // These tags must stay equal to the ones read expects for each subclass.
        when(value) {
            is HandleSignalResponseException.Decode -> {
                buf.putInt(1)
                Unit
            }
            is HandleSignalResponseException.EmptyMessage -> {
                buf.putInt(2)
                Unit
            }
            is HandleSignalResponseException.UnsupportedType -> {
                buf.putInt(3)
                Unit
            }
            is HandleSignalResponseException.Internal -> {
                buf.putInt(4)
                Unit
            }
        }.let { /* makes the `when` an expression, so it must be exhaustive */ }
    }

}
