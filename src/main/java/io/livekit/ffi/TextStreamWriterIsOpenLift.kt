/*
 * Converts a raw byte result into a Boolean through FfiConverterBoolean.lift.
 */
package io.livekit.ffi

internal object TextStreamWriterIsOpenLift: (Byte)->Boolean {
    override fun invoke(value: Byte): Boolean {
        return FfiConverterBoolean.lift(value)
    }
}
