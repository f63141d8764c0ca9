// Stand-in for the uniffi.livekit_common bindings, written from their callers in io.livekit.ffi
// and uniffi.livekit_datatrack: the shared byte-array type and its buffer. The native library
// behind it is not part of this stand-in; calls into it fail to load.
package uniffi.livekit_common

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A byte buffer owned by Rust, in the layout of the other components' buffers. */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    /** Setting copies the other buffer's pointer, so a callback can fill an out-parameter. */
    var value: RustBuffer
        get() = this
        set(other) {
            capacity = other.capacity
            len = other.len
            data = other.data
        }

    fun asByteBuffer(): ByteBuffer? = data?.getByteBuffer(0, len)?.order(ByteOrder.BIG_ENDIAN)

    companion object {
        internal fun alloc(size: Long): ByValue = rustCall { UniffiLib.ffi_livekit_common_rustbuffer_alloc(size, it) }
            .also { if (it.data == null) throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=$size)") }

        internal fun free(buf: ByValue) = rustCall { UniffiLib.ffi_livekit_common_rustbuffer_free(buf, it) }
    }
}

@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()
}

// Every call of this component declares no error type, so any failure is unexpected.
private inline fun <U> rustCall(callback: (UniffiRustCallStatus) -> U): U {
    val status = UniffiRustCallStatus()
    val result = callback(status)
    // Any nonzero code throws here without reading error_buf. Generated UniFFI code instead lifts
    // a panic message from that buffer and passes call errors to an error handler.
    if (status.code.toInt() != 0) throw RuntimeException("livekit_common call failed with status ${status.code}")
    return result
}

internal object UniffiLib {
    init {
        Native.register(UniffiLib::class.java, io.livekit.ffi.findLibraryName(componentName = "livekit_common"))
    }

    external fun ffi_livekit_common_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    external fun ffi_livekit_common_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus)
}

/** Loads the component; the components that pass its buffers call this first. */
fun uniffiEnsureInitialized() {
    UniffiLib
}

/** A byte array as an Int length and the bytes. */
object FfiConverterByteArray {
    fun read(buf: ByteBuffer): ByteArray = ByteArray(buf.getInt()).also { buf.get(it) }
    fun allocationSize(value: ByteArray) = 4UL + value.size.toULong()
    fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }

    fun lift(value: RustBuffer.ByValue): ByteArray {
        try {
            return read(value.asByteBuffer()!!)
        } finally {
            RustBuffer.free(value)
        }
    }

    fun lower(value: ByteArray): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value).toLong())
        val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
        write(value, bbuf)
        rbuf.len = bbuf.position().toLong()
        return rbuf
    }
}
