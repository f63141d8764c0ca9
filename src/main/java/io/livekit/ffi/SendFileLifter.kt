/*
 * Function object that converts a returned RustBuffer into a ByteStreamInfo by delegating to
 * FfiConverterTypeByteStreamInfo.
 */
package io.livekit.ffi

// Async support

internal object SendFileLifter : (RustBuffer.ByValue) -> ByteStreamInfo {
    override fun invoke(rustBuff: RustBuffer.ByValue): ByteStreamInfo = FfiConverterTypeByteStreamInfo.lift(rustBuff)
}
