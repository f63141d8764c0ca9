// Stand-in for the parts of the uniffi.livekit_datatrack bindings their callers use and the first
// commit lacks: buffers, converters, the frame and schema encodings, the errors and the
// encryption provider types, written from those callers in the layout the converters beside
// them read and write. The native library behind it is not part of this stand-in.
package uniffi.livekit_datatrack

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A byte buffer owned by Rust. The field order is the native layout. */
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
        internal fun alloc(size: Long): ByValue =
            rustCall { UniffiLib.ffi_livekit_datatrack_rustbuffer_alloc(size, it) }
                .also { if (it.data == null) throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=$size)") }

        internal fun free(buf: ByValue) = rustCall { UniffiLib.ffi_livekit_datatrack_rustbuffer_free(buf, it) }
    }
}

@Structure.FieldOrder("len", "data")
open class ForeignBytes : Structure() {
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class ByValue : ForeignBytes(), Structure.ByValue
}

internal class InternalException(message: String) : Exception(message)

internal typealias UniffiCleaner = io.livekit.ffi.UniffiCleaner
internal typealias UniffiHandleMap<T> = io.livekit.ffi.UniffiHandleMap<T>

internal fun io.livekit.ffi.UniffiCleaner.Companion.create(): UniffiCleaner = io.livekit.ffi.createCleaner()

internal fun findLibraryName(componentName: String) = io.livekit.ffi.findLibraryName(componentName)

/** Loads the component and registers its callback vtables. */
fun uniffiEnsureInitialized() {
    UniffiLib
}

internal inline fun <U, E : Exception> rustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
    val status = UniffiRustCallStatus()
    val result = callback(status)
    when {
        status.isSuccess() -> return result
        status.isError() -> throw errorHandler.lift(status.error_buf)
        status.isPanic() -> throw InternalException(
            if (status.error_buf.len > 0) FfiConverterString.lift(status.error_buf) else "Rust panic",
        )
        else -> throw InternalException("Unknown rust call status: ${status.code}")
    }
}

internal inline fun <U> rustCall(callback: (UniffiRustCallStatus) -> U): U =
    rustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)

/** Runs a provider for Rust; its declared error type [E] is lowered, anything else is unexpected. */
internal inline fun <T, reified E : Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue,
) {
    try {
        writeReturn(makeCall())
    } catch (e: Exception) {
        if (e is E) {
            callStatus.code = 1
            callStatus.error_buf = lowerError(e)
        } else {
            callStatus.code = 2
            callStatus.error_buf = FfiConverterString.lower(e.toString())
        }
    }
}

interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType
    fun lower(value: KotlinType): FfiType
    fun read(buf: ByteBuffer): KotlinType
    fun allocationSize(value: KotlinType): ULong
    fun write(value: KotlinType, buf: ByteBuffer)
}

/** A converter whose FFI form is a serialized [RustBuffer]. */
interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        try {
            return read(value.asByteBuffer()!!)
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun lower(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value).toLong())
        val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
        write(value, bbuf)
        rbuf.len = bbuf.position().toLong()
        return rbuf
    }
}

/** A string: raw UTF-8 at top level, an Int length and the bytes inside a buffer. */
object FfiConverterString : FfiConverter<String, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            // In this stub, a buffer with null data lifts to a string of len NUL characters.
            // Generated UniFFI code throws on the null instead.
            return ByteArray(value.len.toInt()).also { value.asByteBuffer()?.get(it) }.toString(Charsets.UTF_8)
        } finally {
            RustBuffer.free(value)
        }
    }
    override fun lower(value: String): RustBuffer.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        return RustBuffer.alloc(bytes.size.toLong()).also { it.asByteBuffer()!!.put(bytes) }
    }
    override fun read(buf: ByteBuffer) = ByteArray(buf.getInt()).also { buf.get(it) }.toString(Charsets.UTF_8)
    override fun allocationSize(value: String) = 4UL + value.length.toULong() * 3UL
    override fun write(value: String, buf: ByteBuffer) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        buf.putInt(bytes.size)
        buf.put(bytes)
    }
}

object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray = uniffi.livekit_common.FfiConverterByteArray.read(buf)
    override fun allocationSize(value: ByteArray) = uniffi.livekit_common.FfiConverterByteArray.allocationSize(value)
    override fun write(value: ByteArray, buf: ByteBuffer) = uniffi.livekit_common.FfiConverterByteArray.write(value, buf)
}

object FfiConverterUByte : FfiConverter<UByte, Byte> {
    override fun lift(value: Byte) = value.toUByte()
    override fun lower(value: UByte) = value.toByte()
    override fun read(buf: ByteBuffer) = lift(buf.get())
    override fun allocationSize(value: UByte) = 1UL
    override fun write(value: UByte, buf: ByteBuffer) { buf.put(value.toByte()) }
}

/** How the frames of a data track are encoded. */
sealed class DataTrackFrameEncoding {
    object Ros1 : DataTrackFrameEncoding()
    object Cdr : DataTrackFrameEncoding()
    object Protobuf : DataTrackFrameEncoding()
    object Flatbuffer : DataTrackFrameEncoding()
    object Cbor : DataTrackFrameEncoding()
    object Msgpack : DataTrackFrameEncoding()
    object Json : DataTrackFrameEncoding()
    object Other : DataTrackFrameEncoding()
    data class Custom(val v1: String) : DataTrackFrameEncoding()
}

/** How the schema of a data track is written. */
sealed class DataTrackSchemaEncoding {
    object Protobuf : DataTrackSchemaEncoding()
    object Flatbuffer : DataTrackSchemaEncoding()
    object Ros1Msg : DataTrackSchemaEncoding()
    object Ros2Msg : DataTrackSchemaEncoding()
    object Ros2Idl : DataTrackSchemaEncoding()
    object OmgIdl : DataTrackSchemaEncoding()
    object JsonSchema : DataTrackSchemaEncoding()
    object Other : DataTrackSchemaEncoding()
    data class Custom(val v1: String) : DataTrackSchemaEncoding()
}

/** Why subscribing to a remote data track failed. */
sealed class DataTrackSubscribeException(message: String) : Exception(message) {
    class Unpublished(message: String) : DataTrackSubscribeException(message)
    class Timeout(message: String) : DataTrackSubscribeException(message)
    class Disconnected(message: String) : DataTrackSubscribeException(message)
    class Internal(message: String) : DataTrackSubscribeException(message)
}

/** Raised by a [DecryptionProvider] that could not decrypt a payload. */
sealed class DecryptionException : Exception() {
    class Failed(val reason: String) : DecryptionException() {
        override val message get() = "reason=$reason"
    }

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<DecryptionException> {
        override fun lift(error_buf: RustBuffer.ByValue) = FfiConverterTypeDecryptionError.lift(error_buf)
    }
}

/** Raised by an [EncryptionProvider] that could not encrypt a payload. */
sealed class EncryptionException : Exception() {
    class Failed(val reason: String) : EncryptionException() {
        override val message get() = "reason=$reason"
    }

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<EncryptionException> {
        override fun lift(error_buf: RustBuffer.ByValue) = FfiConverterTypeEncryptionError.lift(error_buf)
    }
}

/** Same layout as the decryption error: tag 1 and the reason. */
object FfiConverterTypeEncryptionError : FfiConverterRustBuffer<EncryptionException> {
    override fun read(buf: ByteBuffer): EncryptionException = when (buf.getInt()) {
        1 -> EncryptionException.Failed(FfiConverterString.read(buf))
        else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
    }
    override fun allocationSize(value: EncryptionException) = when (value) {
        is EncryptionException.Failed -> 4UL + FfiConverterString.allocationSize(value.reason)
    }
    override fun write(value: EncryptionException, buf: ByteBuffer) {
        when (value) {
            is EncryptionException.Failed -> {
                buf.putInt(1)
                FfiConverterString.write(value.reason, buf)
            }
        }
    }
}

/** An encrypted payload with the IV and the index of the key it was encrypted with. */
data class EncryptedPayload(var payload: ByteArray, var iv: ByteArray, var keyIndex: UByte)

/** Decrypts the data-track payloads received from other participants. */
interface DecryptionProvider {
    fun decrypt(payload: EncryptedPayload, senderIdentity: String): ByteArray
}

/** Encrypts the data-track payloads this participant sends. */
interface EncryptionProvider {
    fun encrypt(payload: ByteArray): EncryptedPayload
}

/** A decryption provider that lives on the Rust side. */
internal class DecryptionProviderImpl(withHandle: UniffiWithHandle, private val handle: Long) : DecryptionProvider {
    /**
     * In this stub, only the cleaner frees the handle. The generated UniFFI class also implements
     * AutoCloseable, whose close() frees the handle on demand.
     */
    init {
        UniffiLib.CLEANER.register(this, FreeAction(handle) { h, s -> UniffiLib.uniffi_livekit_datatrack_fn_free_decryptionprovider(h, s) })
    }

    fun uniffiCloneHandle(): Long = rustCall { UniffiLib.uniffi_livekit_datatrack_fn_clone_decryptionprovider(handle, it) }

    override fun decrypt(payload: EncryptedPayload, senderIdentity: String): ByteArray = uniffi.livekit_common.FfiConverterByteArray.lift(
        rustCallWithError(DecryptionException) {
            UniffiLib.uniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt(
                uniffiCloneHandle(), FfiConverterTypeEncryptedPayload.lower(payload), FfiConverterString.lower(senderIdentity), it,
            )
        },
    )
}

/** An encryption provider that lives on the Rust side. */
internal class EncryptionProviderImpl(withHandle: UniffiWithHandle, private val handle: Long) : EncryptionProvider {
    /**
     * As in DecryptionProviderImpl, there is no destroy() or close() here, so the handle is freed
     * only once this object is collected.
     */
    init {
        UniffiLib.CLEANER.register(this, FreeAction(handle) { h, s -> UniffiLib.uniffi_livekit_datatrack_fn_free_encryptionprovider(h, s) })
    }

    fun uniffiCloneHandle(): Long = rustCall { UniffiLib.uniffi_livekit_datatrack_fn_clone_encryptionprovider(handle, it) }

    override fun encrypt(payload: ByteArray): EncryptedPayload = FfiConverterTypeEncryptedPayload.lift(
        rustCallWithError(EncryptionException) {
            UniffiLib.uniffi_livekit_datatrack_fn_method_encryptionprovider_encrypt(
                uniffiCloneHandle(), uniffi.livekit_common.FfiConverterByteArray.lower(payload), it,
            )
        },
    )
}

// Frees a Rust-side handle once its owner is unreachable; holds no reference to the owner.
private class FreeAction(private val handle: Long, private val free: (Long, UniffiRustCallStatus) -> Unit) : Runnable {
    override fun run() = rustCall { free(handle, it) }
}

internal object FfiConverterTypeEncryptionProvider : FfiConverter<EncryptionProvider, Long> {
    internal val handleMap = UniffiHandleMap<EncryptionProvider>()

    override fun lower(value: EncryptionProvider): Long =
        if (value is EncryptionProviderImpl) value.uniffiCloneHandle() else handleMap.insert(value)

    // Even handles come from Rust, odd ones from handleMap.
    override fun lift(value: Long): EncryptionProvider =
        if ((value and 1L) == 0L) EncryptionProviderImpl(UniffiWithHandle, value) else handleMap.remove(value)

    override fun read(buf: ByteBuffer) = lift(buf.getLong())
    override fun allocationSize(value: EncryptionProvider) = 8UL
    override fun write(value: EncryptionProvider, buf: ByteBuffer) { buf.putLong(lower(value)) }
}

internal interface UniffiCallbackInterfaceFree : com.sun.jna.Callback {
    fun callback(handle: Long)
}

internal interface UniffiCallbackInterfaceClone : com.sun.jna.Callback {
    fun callback(handle: Long): Long
}

internal interface UniffiCallbackInterfaceDecryptionProviderMethod0 : com.sun.jna.Callback {
    fun callback(uniffiHandle: Long, payload: RustBuffer.ByValue, senderIdentity: RustBuffer.ByValue, uniffiOutReturn: uniffi.livekit_common.RustBuffer, uniffiCallStatus: UniffiRustCallStatus)
}

internal interface UniffiCallbackInterfaceEncryptionProviderMethod0 : com.sun.jna.Callback {
    fun callback(uniffiHandle: Long, payload: uniffi.livekit_common.RustBuffer.ByValue, uniffiOutReturn: RustBuffer, uniffiCallStatus: UniffiRustCallStatus)
}
