// Stand-in for the parts of the uniffi.livekit_net bindings their callers use and the first commit
// lacks: the library interface, call status, converters, HTTP and WebSocket types, the callback
// vtables and the foreign-future structs, written from those callers in the layout the
// converters beside them read and write. The native library behind it is not part of this stand-in.
package uniffi.livekit_net

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Imitates the JNA bindings for the livekit_net Rust component. Synchronous calls go through
 * rustCallWithError, which reads the status code the native side writes: 0 returns the result, 1
 * lifts a typed error, and 2 raises a panic message. Async calls poll a Rust future, suspending on
 * a continuation handle each time, until the poll returns 0, then complete it, lift the value and
 * free the future. Converters write big-endian buffers. RustHandle objects register a cleaner
 * action that frees their Rust handle, and each method call passes a fresh cloned handle.
 * UniffiLib.INSTANCE loads on first use and calls register on the three callback vtables before
 * returning.
 */
internal class InternalException(message: String) : Exception(message)

internal typealias UniffiHandleMap<T> = io.livekit.ffi.UniffiHandleMap<T>

/** Marker argument for the constructors that adopt a handle handed out by Rust. */
object UniffiWithHandle

internal const val UNIFFI_CALL_ERROR = 1.toByte()
internal const val UNIFFI_CALL_UNEXPECTED_ERROR = 2.toByte()

internal val uniffiForeignFutureHandleMap = UniffiHandleMap<Job>()
internal val uniffiContinuationHandleMap = UniffiHandleMap<CancellableContinuation<Byte>>()

@Structure.FieldOrder("code", "error_buf")
open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    class ByValue : UniffiRustCallStatus(), Structure.ByValue

    companion object {
        fun create(code: Byte, errorBuf: RustBuffer.ByValue) = ByValue().also {
            it.code = code
            it.error_buf = errorBuf
        }
    }
}

/** Turns the error buffer of a failed call into the Kotlin exception [E]. */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}

internal object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}

internal inline fun <U, E : Exception> rustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
    val status = UniffiRustCallStatus()
    val result = callback(status)
    when (status.code) {
        0.toByte() -> return result
        UNIFFI_CALL_ERROR -> throw errorHandler.lift(status.error_buf)
        UNIFFI_CALL_UNEXPECTED_ERROR -> throw InternalException(
            if (status.error_buf.len > 0) FfiConverterString.lift(status.error_buf) else "Rust panic",
        )
        else -> throw InternalException("Unknown rust call status: ${status.code}")
    }
}

/** Polls a Rust future until it is ready, then completes and lifts it; frees it in every case. */
internal suspend fun <T, F, E : Exception> uniffiRustCallAsync(
    rustFuture: Long,
    pollFunc: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit,
    completeFunc: (Long, UniffiRustCallStatus) -> F,
    freeFunc: (Long) -> Unit,
    liftFunc: (F) -> T,
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
): T {
    try {
        do {
            val pollResult = suspendCancellableCoroutine<Byte> { continuation ->
                pollFunc(rustFuture, uniffiRustFutureContinuationCallbackImpl, uniffiContinuationHandleMap.insert(continuation))
            }
        } while (pollResult != 0.toByte())
        return liftFunc(rustCallWithError(errorHandler) { completeFunc(rustFuture, it) })
    } finally {
        freeFunc(rustFuture)
    }
}

internal interface UniffiRustFutureContinuationCallback : com.sun.jna.Callback {
    fun callback(continuationHandle: Long, pollResult: Byte)
}

/** The native entry points of the livekit_net component. */
internal interface UniffiLib : Library {
    companion object {
        // Loaded on first use; the callback vtables are registered before any call goes through.
        val INSTANCE: UniffiLib by lazy {
            // The library is loaded without the contract-version and API-checksum checks that
            // generated uniffi bindings run before returning it, so a mismatched native library is
            // not detected here.
            Native.load(io.livekit.ffi.findLibraryName(componentName = "livekit_net"), UniffiLib::class.java).also {
                uniffiCallbackInterfaceHttpClient.register(it)
                uniffiCallbackInterfaceWsClient.register(it)
                uniffiCallbackInterfaceWsConnection.register(it)
            }
        }

        // One cleaner (one daemon thread) for every Rust-backed object, made on first use.
        val CLEANER: io.livekit.ffi.UniffiCleaner by lazy { io.livekit.ffi.createCleaner() }
    }

    fun ffi_livekit_net_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun ffi_livekit_net_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus)
    fun ffi_livekit_net_rust_future_poll_rust_buffer(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long)
    fun ffi_livekit_net_rust_future_complete_rust_buffer(handle: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun ffi_livekit_net_rust_future_free_rust_buffer(handle: Long)
    fun ffi_livekit_net_rust_future_poll_void(handle: Long, callback: UniffiRustFutureContinuationCallback, callbackData: Long)
    fun ffi_livekit_net_rust_future_complete_void(handle: Long, uniffi_out_err: UniffiRustCallStatus)
    fun ffi_livekit_net_rust_future_free_void(handle: Long)
    fun uniffi_livekit_net_fn_init_callback_vtable_httpclient(vtable: UniffiVTableCallbackInterfaceHttpClient)
    fun uniffi_livekit_net_fn_init_callback_vtable_wsclient(vtable: UniffiVTableCallbackInterfaceWsClient)
    fun uniffi_livekit_net_fn_init_callback_vtable_wsconnection(vtable: UniffiVTableCallbackInterfaceWsConnection)
    fun uniffi_livekit_net_fn_clone_wsclient(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_livekit_net_fn_free_wsclient(handle: Long, uniffi_out_err: UniffiRustCallStatus)
    fun uniffi_livekit_net_fn_method_wsclient_connect(ptr: Long, url: RustBuffer.ByValue, headers: RustBuffer.ByValue, timeoutMs: Long): Long
    fun uniffi_livekit_net_fn_clone_wsconnection(handle: Long, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_livekit_net_fn_free_wsconnection(handle: Long, uniffi_out_err: UniffiRustCallStatus)
    fun uniffi_livekit_net_fn_method_wsconnection_send(ptr: Long, frame: RustBuffer.ByValue): Long
    fun uniffi_livekit_net_fn_method_wsconnection_recv(ptr: Long): Long
    fun uniffi_livekit_net_fn_method_wsconnection_close_connection(ptr: Long): Long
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
    /**
     * Unlike generated uniffi bindings, which throw when bytes remain in the buffer after read,
     * this stub does not check that the whole buffer was consumed.
     */
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        try {
            return read(value.asByteBuffer()!!)
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun lower(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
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
            return ByteArray(value.len.toInt()).also { value.asByteBuffer()?.get(it) }.toString(Charsets.UTF_8)
        } finally {
            RustBuffer.free(value)
        }
    }
    override fun lower(value: String): RustBuffer.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        return RustBuffer.alloc(bytes.size.toULong()).also { it.asByteBuffer()!!.put(bytes) }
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

object FfiConverterOptionalByteArray : FfiConverterRustBuffer<ByteArray?> {
    override fun read(buf: ByteBuffer): ByteArray? = if (buf.get().toInt() == 0) null else FfiConverterByteArray.read(buf)
    override fun allocationSize(value: ByteArray?) = 1UL + (value?.let { FfiConverterByteArray.allocationSize(it) } ?: 0UL)
    override fun write(value: ByteArray?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterByteArray.write(value, buf)
        }
    }
}

/** One HTTP or WebSocket header. */
data class Header(var name: String, var value: String)

object FfiConverterSequenceTypeHeader : FfiConverterRustBuffer<List<Header>> {
    override fun read(buf: ByteBuffer) = List(buf.getInt()) { Header(FfiConverterString.read(buf), FfiConverterString.read(buf)) }
    override fun allocationSize(value: List<Header>) =
        value.fold(4UL) { size, h -> size + FfiConverterString.allocationSize(h.name) + FfiConverterString.allocationSize(h.value) }
    override fun write(value: List<Header>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterString.write(it.name, buf)
            FfiConverterString.write(it.value, buf)
        }
    }
}

enum class HttpMethod { GET, POST, PUT, DELETE, PATCH, HEAD }

/** A finished HTTP exchange. */
data class HttpResponse(var status: UShort, var headers: List<Header>, var body: ByteArray)

/** The connection a [WsClient] opened. */
data class WsConnectResult(var connection: WsConnection)

/** Opens WebSocket connections for Rust. */
interface WsClient {
    suspend fun connect(url: String, headers: List<Header>, timeoutMs: ULong): WsConnectResult
}

/** One open WebSocket connection. */
interface WsConnection {
    suspend fun send(frame: ByteArray)

    /** The next frame, or null once the connection closed. */
    suspend fun recv(): ByteArray?
    suspend fun closeConnection()
}

/** Base of the objects that live on the Rust side: holds the handle and frees it when unreachable. */
internal abstract class RustHandle(
    private val handle: Long,
    private val cloneFn: UniffiLib.(Long, UniffiRustCallStatus) -> Long,
    freeFn: UniffiLib.(Long, UniffiRustCallStatus) -> Unit,
) {
    /**
     * In this stub, objects are freed only when the cleaner runs after they become unreachable.
     * Generated uniffi objects are AutoCloseable: they also have destroy() and close() and throw
     * on calls made after destruction. Here there is no call counter and no destroyed check.
     */
    init {
        UniffiLib.CLEANER.register(this, FreeAction(handle, freeFn))
    }

    fun uniffiCloneHandle(): Long = rustCallWithError(UniffiNullRustCallStatusErrorHandler) { UniffiLib.INSTANCE.cloneFn(handle, it) }

    // Holds only the handle, never the owner, so the owner stays collectable.
    private class FreeAction(private val handle: Long, private val freeFn: UniffiLib.(Long, UniffiRustCallStatus) -> Unit) : Runnable {
        override fun run() = rustCallWithError(UniffiNullRustCallStatusErrorHandler) { UniffiLib.INSTANCE.freeFn(handle, it) }
    }
}

internal class WsClientImpl(withHandle: UniffiWithHandle, handle: Long) :
    RustHandle(handle, { h, s -> uniffi_livekit_net_fn_clone_wsclient(h, s) }, { h, s -> uniffi_livekit_net_fn_free_wsclient(h, s) }), WsClient {
    override suspend fun connect(url: String, headers: List<Header>, timeoutMs: ULong): WsConnectResult = uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_livekit_net_fn_method_wsclient_connect(
            uniffiCloneHandle(), FfiConverterString.lower(url), FfiConverterSequenceTypeHeader.lower(headers), FfiConverterULong.lower(timeoutMs),
        ),
        { f, cb, c -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_poll_rust_buffer(f, cb, c) },
        { f, s -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_complete_rust_buffer(f, s) },
        { f -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_free_rust_buffer(f) },
        { FfiConverterTypeWsConnectResult.lift(it) },
        TransportException,
    )
}

internal class WsConnectionImpl(withHandle: UniffiWithHandle, handle: Long) :
    RustHandle(handle, { h, s -> uniffi_livekit_net_fn_clone_wsconnection(h, s) }, { h, s -> uniffi_livekit_net_fn_free_wsconnection(h, s) }), WsConnection {
    override suspend fun send(frame: ByteArray) = uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_livekit_net_fn_method_wsconnection_send(uniffiCloneHandle(), FfiConverterByteArray.lower(frame)),
        { f, cb, c -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_poll_void(f, cb, c) },
        { f, s -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_complete_void(f, s) },
        { f -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_free_void(f) },
        { },
        TransportException,
    )

    override suspend fun recv(): ByteArray? = uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_livekit_net_fn_method_wsconnection_recv(uniffiCloneHandle()),
        { f, cb, c -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_poll_rust_buffer(f, cb, c) },
        { f, s -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_complete_rust_buffer(f, s) },
        { f -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_free_rust_buffer(f) },
        { FfiConverterOptionalByteArray.lift(it) },
        TransportException,
    )

    override suspend fun closeConnection() = uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_livekit_net_fn_method_wsconnection_close_connection(uniffiCloneHandle()),
        { f, cb, c -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_poll_void(f, cb, c) },
        { f, s -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_complete_void(f, s) },
        { f -> UniffiLib.INSTANCE.ffi_livekit_net_rust_future_free_void(f) },
        { },
        UniffiNullRustCallStatusErrorHandler,
    )
}

/** HTTP clients are implemented in Kotlin only, so they always cross as a handle of this map. */
object FfiConverterTypeHttpClient {
    /**
     * The stub object holds only the handle map. It lacks the lift, lower, read, write and
     * allocationSize members that a generated converter object carries.
     */
    internal val handleMap = UniffiHandleMap<HttpClient>()
}

@Structure.FieldOrder("uniffiFree", "uniffiClone", "request")
internal open class UniffiVTableCallbackInterfaceHttpClient(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var request: UniffiCallbackInterfaceHttpClientMethod0? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        request: UniffiCallbackInterfaceHttpClientMethod0? = null,
    ) : UniffiVTableCallbackInterfaceHttpClient(uniffiFree, uniffiClone, request), Structure.ByValue
}

@Structure.FieldOrder("uniffiFree", "uniffiClone", "connect")
internal open class UniffiVTableCallbackInterfaceWsClient(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var connect: UniffiCallbackInterfaceWsClientMethod0? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        connect: UniffiCallbackInterfaceWsClientMethod0? = null,
    ) : UniffiVTableCallbackInterfaceWsClient(uniffiFree, uniffiClone, connect), Structure.ByValue
}

@Structure.FieldOrder("uniffiFree", "uniffiClone", "send", "recv", "closeConnection")
internal open class UniffiVTableCallbackInterfaceWsConnection(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var send: UniffiCallbackInterfaceWsConnectionMethod0? = null,
    @JvmField internal var recv: UniffiCallbackInterfaceWsConnectionMethod1? = null,
    @JvmField internal var closeConnection: UniffiCallbackInterfaceWsConnectionMethod2? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        send: UniffiCallbackInterfaceWsConnectionMethod0? = null,
        recv: UniffiCallbackInterfaceWsConnectionMethod1? = null,
        closeConnection: UniffiCallbackInterfaceWsConnectionMethod2? = null,
    ) : UniffiVTableCallbackInterfaceWsConnection(uniffiFree, uniffiClone, send, recv, closeConnection), Structure.ByValue
}

// Results a foreign future hands to Rust: the value (absent for Void) and the call status.
@Structure.FieldOrder("callStatus")
internal open class UniffiForeignFutureResultVoid(@JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultVoid(callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultRustBuffer(@JvmField var returnValue: RustBuffer.ByValue = RustBuffer.ByValue(), @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: RustBuffer.ByValue = RustBuffer.ByValue(), callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultRustBuffer(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultU8(@JvmField var returnValue: Byte = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Byte = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultU8(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultI8(@JvmField var returnValue: Byte = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Byte = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultI8(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultU16(@JvmField var returnValue: Short = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Short = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultU16(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultI16(@JvmField var returnValue: Short = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Short = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultI16(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultU32(@JvmField var returnValue: Int = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Int = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultU32(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultI32(@JvmField var returnValue: Int = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Int = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultI32(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultU64(@JvmField var returnValue: Long = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Long = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultU64(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultI64(@JvmField var returnValue: Long = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Long = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultI64(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultF32(@JvmField var returnValue: Float = 0f, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Float = 0f, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultF32(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultF64(@JvmField var returnValue: Double = 0.0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Double = 0.0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultF64(returnValue, callStatus), Structure.ByValue
}
