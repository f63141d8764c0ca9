/*
 * Serializes WsConnectResult as only its connection field, delegating to the WsConnection
 * converter. The record therefore occupies the 8 bytes of one handle.
 */
package uniffi.livekit_net

import java.nio.ByteBuffer

public object FfiConverterTypeWsConnectResult: FfiConverterRustBuffer<WsConnectResult> {
    override fun read(buf: ByteBuffer): WsConnectResult {
        return WsConnectResult(
            FfiConverterTypeWsConnection.read(buf),
        )
    }

    override fun allocationSize(value: WsConnectResult): ULong {
        return (
            FfiConverterTypeWsConnection.allocationSize(value.`connection`)
        )
    }

    /**
     * Writing lowers the connection, which may insert it into that converter's handleMap.
     */
    override fun write(value: WsConnectResult, buf: ByteBuffer) {
        FfiConverterTypeWsConnection.write(value.`connection`, buf)
    }
}
