package io.livekit.ffi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class IncomingDataStreamManager : Disposable, AutoCloseable, IncomingDataStreamManagerInterface
{

    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     */
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // The cleaner frees the handle if this object is collected without destroy() or close()
        // being called.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * @suppress
     */
    constructor(noHandle: NoHandle) {
        // A zero handle has no cleaner, and uniffiCloneHandle() throws for it, so every method
        // call on this object fails.
        this.handle = 0
        this.cleanable = null
    }

    /**
     * Constructs a new incoming data manager with a custom in-memory byte
     * limit.
     */
    constructor(delegate: IncomingDataStreamManagerDelegate, maxPayloadByteLength: kotlin.ULong?) : this(
        UniffiWithHandle,
        rustCall() { status ->
            UniffiLib.uniffi_livekit_ffi_fn_constructor_incomingdatastreammanager_new(FfiConverterTypeIncomingDataStreamManagerDelegate.lower(delegate), FfiConverterOptionalULong.lower(maxPayloadByteLength),status)
        })

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the owner's own reference, which destroy() gives up; in-flight calls add to
    // it, and the handle is freed only when it reaches 0.
    private val callCounter = AtomicLong(1L)

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // destroy() already ignores repeat calls, so calling close() more than once is harmless.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Stops c + 1 from wrapping to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // Rust receives a clone of the handle, not the stored one, so the stored handle stays
            // valid while the call runs.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val ptr: Long) : Runnable {
        override fun run() {
            // Zero marks a NoHandle object, which has nothing to free.
            if (ptr == 0L) {
                return
            }
            rustCall() { status ->
                UniffiLib.uniffi_livekit_ffi_fn_free_incomingdatastreammanager(ptr,status)
            }
        }
    }

    fun uniffiCloneHandle(): Long {
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        return rustCall() { status ->
            UniffiLib.uniffi_livekit_ffi_fn_clone_incomingdatastreammanager(handle,status)
        }
    }

    
    override fun `abortAllStreams`() =
        
        callWithHandle {
            rustCall() { status ->
                UniffiLib.uniffi_livekit_ffi_fn_method_incomingdatastreammanager_abort_all_streams(it,status)
            }
        }
    
    
    override fun `abortStreamsFrom`(`identity`: kotlin.String) =
        
        callWithHandle {
            rustCall() { status ->
                UniffiLib.uniffi_livekit_ffi_fn_method_incomingdatastreammanager_abort_streams_from(it,FfiConverterString.lower(`identity`),status)
            }
        }
    
    
    override fun `handlePacketReceived`(`packet`: kotlin.ByteArray, `encryptionType`: EncryptionType) =
        
        callWithHandle {
            rustCall() { status ->
                UniffiLib.uniffi_livekit_ffi_fn_method_incomingdatastreammanager_handle_packet_received(it,uniffi.livekit_common.FfiConverterByteArray.lower(`packet`),FfiConverterTypeEncryptionType.lower(`encryptionType`),status)
            }
        }
    
    
    override suspend fun `openStreamCount`(): kotlin.ULong =
        uniffiRustCallAsync(
        callWithHandle {
        // The counter is held only while the future is created; polling and completion run after
        // callWithHandle has returned.
        UniffiLib.uniffi_livekit_ffi_fn_method_incomingdatastreammanager_open_stream_count(
            it,
        )
        },
        { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_u64(future, callback, continuation) },
        { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_u64(future, status) },
        { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_u64(future) },
            // lift function
        { FfiConverterULong.lift(it) },
        // Error FFI converter
        UniffiNullRustCallStatusErrorHandler,
    )
    

    
    companion object {
        
    }
    
}
