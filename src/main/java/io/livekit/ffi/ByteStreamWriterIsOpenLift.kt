/*
 * Turns the byte an isOpen future returns into a Kotlin Boolean.
 */
package io.livekit.ffi

@LiveKitFfiInternalApi
internal object ByteStreamWriterIsOpenLift: (Byte) -> Boolean {
    override fun invoke(value: Byte): Boolean {
        return FfiConverterBoolean.lift(value)
    }
}
