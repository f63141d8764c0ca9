/*
 * Mirrors the status struct that each native call fills in, a one-byte code plus an error buffer,
 * and reads the code through three predicates.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Structure

/**
 * This order sets the native memory layout, so code must stay before error_buf.
 */
@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    /**
     * Code 0 is success, 1 is an error with details in error_buf, and 2 is a panic. Any other
     * value makes all three predicates false.
     */
    fun isSuccess(): Boolean {
        return code.toInt() == 0
    }

    fun isError(): Boolean {
        return code.toInt() == 1
    }

    fun isPanic(): Boolean {
        return code.toInt() == 2
    }

    companion object {
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }

    class ByValue: UniffiRustCallStatus(), Structure.ByValue
}
