/*
 * Passes WsClient objects across the boundary as 64-bit handles. A native-backed WsClientImpl
 * supplies a cloned native handle. Any other implementation is stored in handleMap and referenced
 * by its key, and lift tells the two apart by the low bit.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

public object FfiConverterTypeWsClient : FfiConverter<WsClient, Long> {
    /**
     * Holds Kotlin-implemented clients between lower and lift; lift takes entries out with remove.
     */
    internal val handleMap = UniffiHandleMap<WsClient>()

    override fun lower(value: WsClient): Long {
        if (value is WsClientImpl) {
            return value.uniffiCloneHandle()
        }
        return handleMap.insert(value)
    }

    override fun lift(value: Long): WsClient {
        if ((value and 1L) == 0L) {
            // Low bit clear: handle to a Rust-side object
            return WsClientImpl(UniffiWithHandle, value)
        } else {
            // Low bit set: the value is treated as a handleMap key.
            return handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer): WsClient = lift(buf.getLong())

    override fun allocationSize(value: WsClient) = 8UL

    override fun write(value: WsClient, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
