// Stand-in for the uniffi runtime of the livekit_ffi bindings, written from the callers in
// src/main/java/io/livekit/ffi: buffers, call-status checks, handle maps and the async bridge.
// The native livekit_ffi library itself is not part of this stand-in; calls into it fail to load.
package io.livekit.ffi

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** Marks the low-level binding types that only the SDK itself should use. */
@Retention(AnnotationRetention.BINARY)
annotation class LiveKitFfiInternalApi

/** Marker argument for the constructors that adopt a handle handed out by Rust. */
object UniffiWithHandle

/** Marker argument for the constructors of objects that hold no native handle. */
object NoHandle

/** An object owning native resources that are released by [destroy]. */
interface Disposable {
    fun destroy()
}

/** Call-status codes shared by the native calls and the foreign callbacks. */
internal const val UNIFFI_CALL_ERROR = 1.toByte()
internal const val UNIFFI_CALL_UNEXPECTED_ERROR = 2.toByte()
// Poll result that tells a Rust future is complete; anything else means "poll again".
internal const val UNIFFI_RUST_FUTURE_POLL_READY = 0.toByte()

/**
 * A byte buffer owned by Rust. The field order is the native layout.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    /** Copies the pointer, not the bytes: both structs then refer to one allocation. */
    fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        internal fun alloc(size: ULong = 0UL): ByValue {
            val rbuf = uniffiRustCall { status -> UniffiLib.ffi_livekit_ffi_rustbuffer_alloc(size.toLong(), status) }
            if (rbuf.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=$size)")
            }
            return rbuf
        }

        internal fun free(buf: ByValue) {
            uniffiRustCall { status -> UniffiLib.ffi_livekit_ffi_rustbuffer_free(buf, status) }
        }
    }

    /** A big-endian view of the native bytes, valid until the buffer is freed. */
    fun asByteBuffer(): ByteBuffer? =
        data?.getByteBuffer(0, len)?.also { it.order(ByteOrder.BIG_ENDIAN) }
}

/**
 * Converts between a Kotlin value, its FFI form and its serialized form inside a buffer.
 */
interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType
    fun lower(value: KotlinType): FfiType
    fun read(buf: ByteBuffer): KotlinType
    fun allocationSize(value: KotlinType): ULong
    fun write(value: KotlinType, buf: ByteBuffer)

    /** Serializes [value] into a newly allocated Rust buffer. */
    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
            write(value, bbuf)
            rbuf.len = bbuf.position().toLong()
            return rbuf
        } catch (e: Throwable) {
            RustBuffer.free(rbuf)
            throw e
        }
    }

    /** Deserializes a buffer handed over by Rust and frees it. */
    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val bbuf = rbuf.asByteBuffer()!!
        try {
            val item = read(bbuf)
            // Left-over bytes mean the two sides disagree about the layout.
            if (bbuf.hasRemaining()) throw RuntimeException("junk remaining in buffer after lifting")
            return item
        } finally {
            RustBuffer.free(rbuf)
        }
    }
}

/** A converter whose FFI form is a serialized [RustBuffer]. */
interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}

/**
 * Maps handles to Kotlin objects handed to Rust. Handles are odd, so they never collide with
 * Rust-side handles, which the converters tell apart by the low bit.
 */
class UniffiHandleMap<T : Any> {
    private val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(1)

    /** Stores [obj] and returns its new handle. */
    fun insert(obj: T): Long {
        val handle = counter.getAndAdd(2)
        map[handle] = obj
        return handle
    }

    /** Stores the object behind [handle] once more, under a new handle. */
    fun clone(handle: Long): Long = insert(get(handle))

    fun get(handle: Long): T = map[handle] ?: throw InternalException("UniffiHandleMap.get: Invalid handle")

    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("UniffiHandleMap: Invalid handle")

    val size: Int get() = map.size
}

/** Jobs of the foreign futures Rust is waiting on, so Rust can cancel them. */
internal val uniffiForeignFutureHandleMap = UniffiHandleMap<Job>()

/** Coroutines suspended on a Rust future, resumed by the continuation callback. */
internal val uniffiContinuationHandleMap = UniffiHandleMap<CancellableContinuation<Byte>>()

/** The library to load for [componentName]; a system property may point elsewhere. */
fun findLibraryName(componentName: String): String =
    System.getProperty("uniffi.component.$componentName.libraryOverride") ?: componentName

// The scaffolding contract this binding was written against.
private const val UNIFFI_CONTRACT_VERSION = 30

/** Refuses a native library built for another scaffolding contract. */
internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    val scaffolding = lib.ffi_livekit_ffi_uniffi_contract_version()
    if (scaffolding != UNIFFI_CONTRACT_VERSION) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/** A cleaner on java.lang.ref.Cleaner. */
fun UniffiCleaner.Companion.create(): UniffiCleaner = object : UniffiCleaner {
    // This stub always builds on java.lang.ref.Cleaner, unlike the uniffi Kotlin runtime, which
    // checks for that class first and falls back to the JNA cleaner when it is absent.
    private val cleaner = java.lang.ref.Cleaner.create()
    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable {
        val cleanable = cleaner.register(value, cleanUpTask)
        return object : UniffiCleaner.Cleanable {
            override fun clean() = cleanable.clean()
        }
    }
}

internal fun createCleaner(): UniffiCleaner = UniffiCleaner.create()

/** Runs [callback] with a fresh call status and turns an error status into an exception. */
internal inline fun <U, E : Exception> uniffiRustCallWithError(
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
    callback: (UniffiRustCallStatus) -> U,
): U {
    val status = UniffiRustCallStatus()
    val result = callback(status)
    uniffiCheckCallStatus(errorHandler, status)
    return result
}

/** A native call that declares no error type. */
internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U =
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)

internal inline fun <U> rustCall(callback: (UniffiRustCallStatus) -> U): U = uniffiRustCall(callback)

internal fun <E : Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    when {
        status.isSuccess -> return
        status.isError -> throw errorHandler.lift(status.error_buf)
        status.isPanic -> {
            // A panic may carry its message; without one there is nothing more to say.
            if (status.error_buf.len > 0) {
                throw InternalException(FfiConverterString.lift(status.error_buf))
            }
            throw InternalException("Rust panic")
        }
        else -> throw InternalException("Unknown rust call status: ${status.code}")
    }
}

/**
 * Drives a Rust future: polls it until ready, completes it, lifts the result, and frees the
 * future in every case.
 */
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
        } while (pollResult != UNIFFI_RUST_FUTURE_POLL_READY)
        return liftFunc(uniffiRustCallWithError(errorHandler) { status -> completeFunc(rustFuture, status) })
    } finally {
        freeFunc(rustFuture)
    }
}

/** Runs a Kotlin callback for Rust: any exception becomes an unexpected-error status. */
internal inline fun <T> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
) {
    try {
        writeReturn(makeCall())
    } catch (e: Exception) {
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        callStatus.error_buf = FfiConverterString.lower(e.toString())
    }
}

/**
 * Runs a suspending Kotlin callback for Rust and reports exactly one outcome. The returned job
 * lets Rust cancel the call when it drops the future.
 */
@OptIn(DelicateCoroutinesApi::class)
internal inline fun <T, reified E : Throwable> uniffiTraitInterfaceCallAsyncWithError(
    noinline makeCall: suspend () -> T,
    noinline handleSuccess: (T) -> Unit,
    noinline handleError: (UniffiRustCallStatus.ByValue) -> Unit,
    noinline lowerError: (E) -> RustBuffer.ByValue,
): Job = GlobalScope.launch {
    val result = try {
        makeCall()
    } catch (e: Exception) {
        if (e is E) {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, lowerError(e)))
        } else {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
        }
        return@launch
    }
    handleSuccess(result)
}

/**
 * Handle bookkeeping for the Rust-backed objects this stand-in adds, the same counting the
 * first commit's objects (e.g. [RemoteDataTrack]) do inline: the handle is freed once the owner
 * destroyed the object and no call is running.
 */
abstract class UniffiHandleObject internal constructor(
    protected val handle: Long,
    private val cloneFn: (Long, UniffiRustCallStatus) -> Long,
    freeFn: (Long, UniffiRustCallStatus) -> Unit,
) : Disposable, AutoCloseable {
    protected val cleanable: UniffiCleaner.Cleanable? =
        if (handle == 0L) null else UniffiLib.CLEANER.register(this, CleanAction(handle, freeFn))
    private val wasDestroyed = AtomicBoolean(false)
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable?.clean()
        }
    }

    @Synchronized
    override fun close() = destroy()

    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        do {
            val c = callCounter.get()
            if (c == 0L) throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            if (c == Long.MAX_VALUE) throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        } while (!callCounter.compareAndSet(c, c + 1L))
        try {
            return block(uniffiCloneHandle())
        } finally {
            if (callCounter.decrementAndGet() == 0L) cleanable?.clean()
        }
    }

    fun uniffiCloneHandle(): Long {
        if (handle == 0L) throw InternalException("uniffiCloneHandle() called on NoHandle object")
        return uniffiRustCall { status -> cloneFn(handle, status) }
    }

    // Holds only the handle and the free function, never the object, so the object stays collectable.
    private class CleanAction(private val handle: Long, private val freeFn: (Long, UniffiRustCallStatus) -> Unit) : Runnable {
        override fun run() {
            uniffiRustCall { status -> freeFn(handle, status) }
        }
    }
}
