/*
 * Lifts the frame buffer into a byte array and sends it over the connection.
 */
package uniffi.livekit_net

private suspend fun sendCallbackMakeCall(uniffiObj: WsConnection, frame: RustBuffer.ByValue) {
    uniffiObj.send(FfiConverterByteArray.lift(frame))
}
