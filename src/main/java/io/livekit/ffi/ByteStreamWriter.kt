/*
 * Wraps a native handle to a Rust byte stream writer and forwards each call across the FFI
 * boundary. Every method goes through callWithHandle, which raises a shared call counter, passes a
 * cloned handle to the native function, and then lowers the counter again. destroy drops the
 * counter's initial 1, so the native free runs once the last in-flight call ends. Async methods
 * pass the native future to uniffiRustCallAsync, together with the poll, complete and free
 * functions that match its return type, a lift and an error handler.
 */
package io.livekit.ffi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class ByteStreamWriter: Disposable, AutoCloseable, ByteStreamWriterInterface
 {

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?
    

    // Constructor for objects created by FFI. Registers a cleaner that frees the handle.
    @Suppress("UNUSED_PARAMETER")
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // The registered action is run by cleanable.clean(), which is called below whenever the
        // call counter reaches zero.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }
    // Constructor for FFI objects that should never be cleaned up.
    @Suppress("UNUSED_PARAMETER")
    constructor(noHandle: NoHandle) {
        // Handle 0 marks an object with no native side, and both UniffiCleanAction and
        // uniffiCloneHandle check for it.
        this.handle = 0
        this.cleanable = null
    }

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 to stand for the object's own reference, and each in-flight call adds 1. For
    // example, with two calls running it is 3; destroy brings it to 2, and the free runs only when
    // the second call finishes and it reaches 0.
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // compareAndSet makes repeated destroy or close calls drop the initial count only once, so
        // the counter never falls below the number of calls still running.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // compareAndSet fails if another thread changed the counter between get and set, so the
        // loop repeats the checks on the fresh value.
        while (true) {
            // Check and increment call counter.
            val c = this.callCounter.get();
            // Zero means destroy already ran and no call remains, so the handle may already be
            // freed.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
            if (this.callCounter.compareAndSet(c, c + 1L)) {
                break
            }
        }

        try {
            // The native method receives a clone of the handle, and the raised counter keeps the
            // original alive while the clone is made.
            return block(this.uniffiCloneHandle())
        } finally {
            // Decrement after the call completes.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            if (this.handle == 0L) {
                // Fake object created with `NoHandle`, don't call the Rust code.
                return
            }
            rustCall { status ->
                UniffiLib.uniffi_livekit_ffi_fn_free_bytestreamwriter(handle, status)
            }
        }
    }

    fun uniffiCloneHandle(): Long {
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        return rustCall() { status ->
            UniffiLib.uniffi_livekit_ffi_fn_clone_bytestreamwriter(handle, status)
        }
    }

    
    @Throws(DataStreamException::class)
    override suspend fun `closeStream`()
        
    {
        // callWithHandle only wraps the creation of the native future, so the counter is released
        // before uniffiRustCallAsync starts polling it.
        uniffiRustCallAsync(
            callWithHandle {
                UniffiLib.uniffi_livekit_ffi_fn_method_bytestreamwriter_close(
                    it
                )
            },
            { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_void(future, status) },
            { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            
            // Error handler
            DataStreamException.ErrorHandler,
        )
    }
    
    
    @Throws(DataStreamException::class)
    override suspend fun `closeWithReason`(`reason`: kotlin.String)
        
    {
        uniffiRustCallAsync(
            callWithHandle {
                UniffiLib.uniffi_livekit_ffi_fn_method_bytestreamwriter_close_with_reason(
                    it,
                    FfiConverterString.lower(`reason`),
                )
            },
            { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_void(future, status) },
            { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            
            // Error handler
            DataStreamException.ErrorHandler,
        )
    }
    
    override fun `info`(): ByteStreamInfo {
            // Unlike the other methods this one is synchronous: rustCall runs inside
            // callWithHandle, and its raw return is lifted into ByteStreamInfo after the counter
            // is released.
            return FfiConverterTypeByteStreamInfo.lift(
        callWithHandle {
            rustCall() { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_bytestreamwriter_info(
        it,
        _status)
}
        }
    )
    }
    
    
    override suspend fun `isOpen`(): kotlin.Boolean {
        // The boolean comes back through an i8 future and is lifted by FfiConverterBoolean.
        // UniffiNullRustCallStatusErrorHandler is used because this method declares no error type.
        return uniffiRustCallAsync(
        callWithHandle {
            UniffiLib.uniffi_livekit_ffi_fn_method_bytestreamwriter_is_open(
                it)
        },
        { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_i8(future, callback, continuation) },
        { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_i8(future, status) },
        { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_i8(future) },
        // lift function
        { FfiConverterBoolean.lift(it) },
        // Error handler
        UniffiNullRustCallStatusErrorHandler,
    )
    }
    
    
    @Throws(DataStreamException::class)
    override suspend fun `write`(`data`: kotlin.ByteArray)
        
    {
        uniffiRustCallAsync(
            callWithHandle {
                // The bytes are lowered with the converter from the uniffi.livekit_common package,
                // not one from this package.
                UniffiLib.uniffi_livekit_ffi_fn_method_bytestreamwriter_write(
                    it,
                    uniffi.livekit_common.FfiConverterByteArray.lower(`data`),
                )
            },
            { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_void(future, status) },
            { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            
            // Error handler
            DataStreamException.ErrorHandler,
        )
    }
    
    

    
    companion object
    
}
