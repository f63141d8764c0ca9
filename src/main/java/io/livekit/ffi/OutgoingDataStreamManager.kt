/*
 * Wraps a native outgoing data-stream manager object, which is identified by a Long handle, and
 * exposes suspend methods that send bytes, a file or text, or open byte and text stream writers.
 * Each method lowers its arguments and starts a native future through callWithHandle, then hands
 * uniffiRustCallAsync the callbacks it needs to poll, complete, free and lift the result. The
 * handle's lifetime is tracked by callCounter. It starts at 1 for the owner, each call in progress
 * adds 1, destroy removes the owner's 1, and whichever decrement reaches zero runs the cleanable
 * that frees the native object.
 */
package io.livekit.ffi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class OutgoingDataStreamManager: Disposable, AutoCloseable, OutgoingDataStreamManagerInterface {

    /**
     * Takes ownership of an existing handle and registers a clean action that frees it. The
     * UniffiWithHandle argument is unused and only selects this overload.
     */
    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     */
    constructor(withHandle: UniffiWithHandle, handle: Long)
    {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * A NoHandle object has handle 0 and no cleanable, so reaching a zero count frees nothing, and
     * any method call fails in uniffiCloneHandle.
     */
    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     *
     * Use this constructor to instantiate an object without an actual handle.
     */
    constructor(noHandle: NoHandle)
    {
        this.handle = 0L
        this.cleanable = null
    }
    
    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the owner's reference. For example, the owner plus two concurrent calls
     * gives 3; destroy brings it to 2, and the second call to finish brings it to 0 and runs the
     * cleanup.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * The compareAndSet lets only the first call drop the owner's count, so later calls do
     * nothing. If calls are still in progress, the free waits until the last of them finishes.
     */
    open override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                    cleanable?.clean()
            }
        }
    }

    /**
     * close only delegates to destroy, so using the object in a use block releases the owner's
     * reference when the block ends.
     */
    @Synchronized
    open override fun close() {
        this.destroy()
    }

    /**
     * Keeps the handle alive only while the block runs. The block gets a cloned handle rather than
     * this.handle.
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A count of zero means the native object has already been freed or is being freed, so
            // it must not be used again.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment past Long.MAX_VALUE, so the count cannot wrap around to a
            // negative value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The clone is taken while the counter holds the original handle, so the original
            // cannot be freed while it is being cloned.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    /**
     * Holds only the handle value, not the wrapper object, so the action can run after the wrapper
     * is gone.
     */
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            // Handle 0 comes only from the NoHandle constructor, and there is no native object to
            // free.
            if (handle == 0L) {
                // Fake object created with `NoHandle`, don't try to free.
                return;
            }
            uniffiRustCall { status ->
                UniffiLib.uniffi_livekit_ffi_fn_free_outgoingdatastreammanager(handle, status)
            }
        }
    }

    /**
     * @suppress
     */
    fun uniffiCloneHandle(): Long {
        // A NoHandle object has no native object to clone, so this is an internal error instead of
        // a native call.
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_livekit_ffi_fn_clone_outgoingdatastreammanager(handle, status)
        }
    }

    companion object {

        
    }

    /**
     * Lowers both delegates, calls the native constructor, and passes the returned handle to the
     * primary constructor, which registers its cleanup.
     */
    constructor(`delegate`: OutgoingDataStreamManagerDelegate, `registry`: RemoteParticipantRegistryDelegate) :
        this(UniffiWithHandle, 
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_constructor_outgoingdatastreammanager_new(FfiConverterTypeOutgoingDataStreamManagerDelegate.lower(`delegate`),FfiConverterTypeRemoteParticipantRegistryDelegate.lower(`registry`),
        _status)
}
    )

    
    
    /**
     * callWithHandle returns as soon as the native future is created. The counter is therefore
     * held only while the future starts, and the future itself uses the cloned handle. The
     * rust_buffer callbacks match a buffer result, which is lifted into ByteStreamInfo, while
     * failures go through DataStreamException.ErrorHandler.
     */
    @Throws(DataStreamException::class) 
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `sendBytes`(`data`: kotlin.ByteArray, `options`: StreamByteOptions): ByteStreamInfo  {
        return uniffiRustCallAsync(
            callWithHandle { handle ->
                UniffiLib.uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_send_bytes(
                    handle,
                    uniffi.livekit_common.FfiConverterByteArray.lower(`data`),FfiConverterTypeStreamByteOptions.lower(`options`)
                    )
            },
            { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_rust_buffer(future, status) },
            { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeByteStreamInfo.lift(it) },
            // Error FFI converter
            DataStreamException.ErrorHandler,
        )
    }

        
    /**
     * Works the same way as sendBytes, except that the path string is lowered in place of the byte
     * array.
     */
    @Throws(DataStreamException::class) 
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `sendFile`(`path`: kotlin.String, `options`: StreamByteOptions): ByteStreamInfo  {
        return uniffiRustCallAsync(
            callWithHandle { handle ->
                UniffiLib.uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_send_file(
                    handle,
                    FfiConverterString.lower(`path`),FfiConverterTypeStreamByteOptions.lower(`options`)
                    )
            },
            { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_rust_buffer(future, status) },
            { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeByteStreamInfo.lift(it) },
            // Error FFI converter
            DataStreamException.ErrorHandler,
        )
    }

        
    /**
     * Uses the same buffer-future path as sendBytes, but lowers text options and lifts the result
     * into TextStreamInfo.
     */
    @Throws(DataStreamException::class) 
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `sendText`(`text`: kotlin.String, `options`: StreamTextOptions): TextStreamInfo  {
        return uniffiRustCallAsync(
            callWithHandle { handle ->
                UniffiLib.uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_send_text(
                    handle,
                    FfiConverterString.lower(`text`),FfiConverterTypeStreamTextOptions.lower(`options`)
                    )
            },
            { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_rust_buffer(future, status) },
            { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeTextStreamInfo.lift(it) },
            // Error FFI converter
            DataStreamException.ErrorHandler,
        )
    }

        
    /**
     * Uses the u64 poll, complete and free callbacks because the native result is an integer,
     * which FfiConverterTypeByteStreamWriter lifts into a writer object.
     */
    @Throws(DataStreamException::class) 
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `streamBytes`(`options`: StreamByteOptions): ByteStreamWriter  {
        return uniffiRustCallAsync(
            callWithHandle { handle ->
                UniffiLib.uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_stream_bytes(
                    handle,
                    FfiConverterTypeStreamByteOptions.lower(`options`)
                    )
            },
            { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_u64(future, callback, continuation) },
            { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_u64(future, status) },
            { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_u64(future) },
            // lift function
            { FfiConverterTypeByteStreamWriter.lift(it) },
            // Error FFI converter
            DataStreamException.ErrorHandler,
        )
    }

        
    /**
     * Mirrors streamBytes with text options, and lifts the u64 result into a TextStreamWriter.
     */
    @Throws(DataStreamException::class) 
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `streamText`(`options`: StreamTextOptions): TextStreamWriter  {
        return uniffiRustCallAsync(
            callWithHandle { handle ->
                UniffiLib.uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_stream_text(
                    handle,
                    FfiConverterTypeStreamTextOptions.lower(`options`)
                    )
            },
            { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_u64(future, callback, continuation) },
            { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_u64(future, status) },
            { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_u64(future) },
            // lift function
            { FfiConverterTypeTextStreamWriter.lift(it) },
            // Error FFI converter
            DataStreamException.ErrorHandler,
        )
    }

        

    
}
