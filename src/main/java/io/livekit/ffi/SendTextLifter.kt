/*
 * Function object that lifts a returned RustBuffer into a TextStreamInfo through its FFI
 * converter.
 */
package io.livekit.ffi

internal object SendTextLifter : (RustBuffer.ByValue) -> TextStreamInfo {
    override fun invoke(rustBuff: RustBuffer.ByValue): TextStreamInfo = FfiConverterTypeTextStreamInfo.lift(rustBuff)
}
