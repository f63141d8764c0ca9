/*
 * Lifts a write result; a void future yields Unit, so nothing converts.
 */
package io.livekit.ffi

@LiveKitFfiInternalApi
internal object ByteStreamWriterWriteUnit: (Unit) -> Unit {
    override fun invoke(value: Unit) {
    }
}
