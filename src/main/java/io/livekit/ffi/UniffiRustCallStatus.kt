/*
 * JNA mirror of a native call status: a one-byte code and an error buffer, with helpers that
 * classify the code.
 */
package io.livekit.ffi

import com.sun.jna.Structure

@Structure.FieldOrder("code", "error_buf")
open class UniffiRustCallStatus : Structure() {
    @JvmField
    var code: Byte = 0

    @JvmField
    var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    class ByValue: UniffiRustCallStatus(), Structure.ByValue

    val isSuccess: Boolean
        get() = code == 0.toByte()

    val isError: Boolean
        get() = code == UNIFFI_CALL_ERROR

    val isPanic: Boolean
        get() = code == UNIFFI_CALL_UNEXPECTED_ERROR

    companion object {
        /**
         * Builds a by-value status for returning to native code and takes the given buffer as it
         * is.
         */
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }
}
