/*
 * Mirrors a native buffer record so JNA can pass it to and from the library, and wraps the
 * library's alloc and free calls for it.
 */
package uniffi.livekit_net

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * JNA lays the fields out in this order, so it must match the native record.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        internal fun alloc(size: ULong = 0UL): ByValue {
            val rbuf = rustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                UniffiLib.INSTANCE.ffi_livekit_net_rustbuffer_alloc(size.toLong(), status)
            }
            // A call that returns without throwing can still yield null data, so that case is
            // raised here and alloc never hands back a buffer without storage.
            if (rbuf.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
            return rbuf
        }

        internal fun create(capacity: ULong, len: ULong, data: Pointer?): ByValue {
            val buf = ByValue()
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        internal fun free(buf: ByValue) {
            rustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                UniffiLib.INSTANCE.ffi_livekit_net_rustbuffer_free(buf, status)
            }
        }
    }

    /**
     * Returns null when data is null; the view covers len bytes, not capacity, and reads
     * big-endian.
     */
    fun asByteBuffer(): ByteBuffer? =
        this.data?.getByteBuffer(0, this.len)?.also {
            it.order(ByteOrder.BIG_ENDIAN)
        }
}
