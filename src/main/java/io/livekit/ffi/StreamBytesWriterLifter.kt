/*
 * Function object that wraps a native pointer as a ByteStreamWriter through its FFI converter.
 */
package io.livekit.ffi

internal object StreamBytesWriterLifter : (Long) -> ByteStreamWriter {
    override fun invoke(ptr: Long): ByteStreamWriter = FfiConverterTypeByteStreamWriter.lift(ptr)
}
