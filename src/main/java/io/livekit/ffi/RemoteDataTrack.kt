/*
 * Wraps a native remote data track handle so Kotlin callers can read its info, publish state and
 * publisher identity, set pipeline options, and subscribe or wait for unpublish through native
 * async futures. Every method goes through callWithHandle, which raises a shared call counter,
 * passes a cloned handle to the native call, and lowers the counter afterwards. The counter starts
 * at 1 for the owner's reference; destroy or close drops that reference once, and whichever
 * decrement reaches zero runs the cleanup that frees the native handle. Objects built with
 * NoHandle hold handle 0 and never free anything.
 */
package io.livekit.ffi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import uniffi.livekit_datatrack.DataTrackSubscribeException

/** @suppress */
public open class RemoteDataTrack: Disposable, AutoCloseable, RemoteDataTrackInterface {

    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // The registered action captures only the handle value, never this object.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }
    /**
     * With handle 0 and no cleanable, the clean calls are skipped through the safe call, and
     * uniffiCloneHandle throws.
     */
    constructor(noHandle: NoHandle) {
        this.handle = 0
        this.cleanable = null
    }

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the owner's reference, and each running call adds one. Example: one call in
     * flight gives 2, destroy drops it to 1, and the call's finally drops it to 0 and frees the
     * handle.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * The compareAndSet lets only the first destroy or close drop the owner's reference, so
     * repeated calls cannot push the counter below zero.
     */
    open override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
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
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // A counter of 0 means the handle may already be freed, so the loop refuses to raise
            // it back to 1.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // Without this guard, c + 1 would wrap to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a freshly cloned handle, not the stored one.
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
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            if (handle == 0L) {
                // Fake object created with `NoHandle`, don't try to free.
                return
            }
            uniffiRustCall { status ->
                UniffiLib.uniffi_livekit_ffi_fn_free_remotedatatrack(handle, status)
            }
        }
    }

    fun uniffiCloneHandle(): Long {
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object");
        }
        // Fails with InternalException for NoHandle objects, before any native call.
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_livekit_ffi_fn_clone_remotedatatrack(handle, status)
        }
    }

    
    override fun `info`(): DataTrackInfo {
            return callWithHandle {
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrack_info(it,  _status)
}
            }.let {
                // The native result is converted into a DataTrackInfo after the counter has been
                // released.
                FfiConverterTypeDataTrackInfo.lift(it)
            }
    }
    

    
    override fun `isPublished`(): kotlin.Boolean {
            return callWithHandle {
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrack_is_published(it,  _status)
}
            }.let {
                FfiConverterBoolean.lift(it)
            }
    }
    

    
    override fun `publisherIdentity`(): kotlin.String {
            return callWithHandle {
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrack_publisher_identity(it,  _status)
}
            }.let {
                FfiConverterString.lift(it)
            }
    }
    

    
    /**
     * The options are converted to their native form inside the counted call, and nothing is
     * returned.
     */
    override fun `setPipelineOptions`(`options`: RemoteDataTrackPipelineOptions) {
            callWithHandle {
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrack_set_pipeline_options(it, FfiConverterTypeRemoteDataTrackPipelineOptions.lower(`options`),  _status)
}
            }
    }
    
    @Throws(DataTrackSubscribeException::class)
    override suspend fun `subscribe`(): DataTrackStream {
        // The counter covers only the native call that creates the future; polling, completion,
        // freeing and lifting into a DataTrackStream run after it is released. Native errors
        // become DataTrackSubscribeException through the given handler.
        return uniffiRustCallAsync(
        callWithHandle {
        UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrack_subscribe(
            it
        )
        },
        { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_u64(future, callback, continuation) },
        { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_u64(future, status) },
        { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_u64(future) },
        // lift function
        { FfiConverterTypeDataTrackStream.lift(it) },
        // Error handler
        DataTrackSubscribeExceptionExternalErrorHandler,
        )
    }
    

    
    @Throws(DataTrackSubscribeException::class)
    override suspend fun `subscribeWithOptions`(`options`: DataTrackSubscribeOptions): DataTrackStream {
        // Same path as subscribe, except the options are converted to native form and passed along
        // with the handle.
        return uniffiRustCallAsync(
        callWithHandle {
        UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrack_subscribe_with_options(
            it,
            FfiConverterTypeDataTrackSubscribeOptions.lower(`options`),
        )
        },
        { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_u64(future, callback, continuation) },
        { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_u64(future, status) },
        { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_u64(future) },
        // lift function
        { FfiConverterTypeDataTrackStream.lift(it) },
        // Error handler
        DataTrackSubscribeExceptionExternalErrorHandler,
        )
    }
    

    
    /**
     * Uses the void future functions, lifts to Unit, and maps errors through
     * UniffiNullRustCallStatusErrorHandler instead of a typed exception.
     */
    override suspend fun `waitForUnpublish`() {
        return uniffiRustCallAsync(
        callWithHandle {
        UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrack_wait_for_unpublish(
            it
        )
        },
        { future, callback, continuation -> UniffiLib.ffi_livekit_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, status -> UniffiLib.ffi_livekit_ffi_rust_future_complete_void(future, status) },
        { future -> UniffiLib.ffi_livekit_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error handler
        UniffiNullRustCallStatusErrorHandler,
        )
    }

    companion object
}
