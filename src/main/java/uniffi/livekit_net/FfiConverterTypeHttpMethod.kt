/*
 * Encodes HttpMethod as a 4-byte tag equal to its ordinal plus one, and decodes by indexing the
 * enum constants with the tag minus one.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

public object FfiConverterTypeHttpMethod: FfiConverterRustBuffer<HttpMethod> {
    override fun read(buf: ByteBuffer): HttpMethod {
        return try {
            // A tag of 0, or one above the constant count, indexes out of range and is rethrown
            // below.
            HttpMethod.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: HttpMethod): ULong = 4UL

    override fun write(value: HttpMethod, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
