/*
 * Passes WsConnection objects as 64-bit handles. Native-backed WsConnectionImpl instances give a
 * cloned native handle, and other implementations are stored in handleMap under a key. lift uses
 * the low bit to choose between wrapping and removing.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

public object FfiConverterTypeWsConnection : FfiConverter<WsConnection, Long> {
    internal val handleMap = UniffiHandleMap<WsConnection>()

    override fun lower(value: WsConnection): Long {
        if (value is WsConnectionImpl) {
            // A native-backed connection hands over a cloned handle rather than its own.
            return value.uniffiCloneHandle()
        }
        return handleMap.insert(value)
    }

    override fun lift(value: Long): WsConnection {
        if ((value and 1L) == 0L) {
            // Low bit clear: handle to a Rust-side object
            return WsConnectionImpl(UniffiWithHandle, value)
        } else {
            // Low bit set: the value is a handleMap key, so the entry is removed and returned.
            return handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer): WsConnection = lift(buf.getLong())

    override fun allocationSize(value: WsConnection) = 8UL

    override fun write(value: WsConnection, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
