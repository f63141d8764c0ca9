/*
 * Function object that wraps a native pointer as a TextStreamWriter through its FFI converter.
 */
package io.livekit.ffi

internal object StreamTextWriterLifter : (Long) -> TextStreamWriter {
    override fun invoke(ptr: Long): TextStreamWriter = FfiConverterTypeTextStreamWriter.lift(ptr)
}
