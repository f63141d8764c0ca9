package io.livekit.ffi

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import uniffi.livekit_datatrack.DecryptionProvider

/**
 * Manager for remote data tracks.
 */
open class RemoteDataTrackManager : Disposable, AutoCloseable, RemoteDataTrackManagerInterface
{

    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     *
     * Constructor for creating an instance from a raw handle.
     * The UniffiWithHandle parameter only selects this constructor.
     */
    internal constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        // The cleaner frees the Rust object if this wrapper becomes unreachable without destroy()
        // being called.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * @suppress
     *
     * Constructor for creating a main interface object without an associated Rust handle.
     * Here `handle` is initialized to zero.
     */
    constructor(noHandle: NoHandle) {
        // Handle 0 marks an object with no Rust side, so uniffiCloneHandle rejects it and cleanup
        // frees nothing.
        this.handle = 0
        this.cleanable = null
    }

    /**
     * @suppress
     *
     * Primary constructor used by default by UniFFI for creating object instances.
     */
    constructor(delegate: RemoteDataTrackManagerDelegate, decryptionProvider: DecryptionProvider?) : this(UniffiWithHandle, uniffiRustCall() { _status ->
        UniffiLib.uniffi_livekit_ffi_fn_constructor_remotedatatrackmanager_new(
            FfiConverterTypeRemoteDataTrackManagerDelegate.lower(`delegate`),
            FfiConverterOptionalTypeDecryptionProvider.lower(`decryptionProvider`),
            _status)
    })

    protected val handle: Long
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the object's own reference. destroy() drops that 1, so the Rust object is
    // freed only after in-flight calls finish. A value of 0 means destroyed.
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * Destroy this object, freeing the underlying Rust resources.
     * After calling destroy(), any subsequent calls to methods will throw.
     * This is useful for ensuring deterministic cleanup of native resources.
     */
    override fun destroy() {
        // Only the first destroy() or close() decrements, so repeated calls are harmless.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                this.cleanable?.clean()
            }
        }
    }

    /**
     * Destroy this object when it goes out of scope.
     * This implements AutoCloseable for Kotlin's `use()` extension function.
     */
    @Synchronized
    override fun close() {
        // Same effect as destroy(). Calling both is fine because destroy is idempotent.
        this.destroy()
    }

    /**
     * @suppress
     *
     * Internal helper to safely call methods with the object's handle.
     * Increments call counter for thread safety and prevents calls after destruction.
     */
    @kotlin.Suppress("UNUSED_PARAMETER")
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Increment only while the counter is nonzero, so no call can start after the final
        // release.
        while (true) {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw java.lang.IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Stops the increment from wrapping past Long.MAX_VALUE into negative counts.
            if (c == Long.MAX_VALUE) {
                throw java.lang.IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
            if (this.callCounter.compareAndSet(c, c + 1L)) {
                break
            }
        }

        try {
            // The block receives a fresh clone from Rust, never this.handle itself.
            return block(this.uniffiCloneHandle())
        } finally {
            // Whichever of destroy() or the last in-flight call reaches 0 runs the cleaner. For
            // example, one call running gives 2, then destroy gives 1, then the call ends at 0 and
            // the object is freed.
            if (this.callCounter.decrementAndGet() == 0L) {
                this.cleanable?.clean()
            }
        }
    }

    /**
     * @suppress
     *
     * Creates a clone of the native handle.
     */
    fun uniffiCloneHandle(): Long {
        if (this.handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object")
        }
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_livekit_ffi_fn_clone_remotedatatrackmanager(this.handle, status)
        }
    }

    
    override fun `handlePacketReceived`(`packet`: kotlin.ByteArray) = 
        callWithHandle {
            uniffiRustCall() { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_packet_received(
        it,
        uniffi.livekit_common.FfiConverterByteArray.lower(`packet`),
        _status)
}
        }
    
    
    // Rust-side failures to handle the signal response are rethrown as
    // HandleSignalResponseException.
    @Throws(HandleSignalResponseException::class)override fun `handleSfuJoinResponse`(`res`: kotlin.ByteArray) = 
        callWithHandle {
            uniffiRustCallWithError(HandleSignalResponseException) { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_sfu_join_response(
        it,
        FfiConverterByteArray.lower(`res`),
        _status)
}
        }
    
    
    @Throws(HandleSignalResponseException::class)override fun `handleSfuParticipantUpdate`(`res`: kotlin.ByteArray, `localParticipantIdentity`: kotlin.String) = 
        callWithHandle {
            uniffiRustCallWithError(HandleSignalResponseException) { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_sfu_participant_update(
        it,
        FfiConverterByteArray.lower(`res`),
        FfiConverterString.lower(`localParticipantIdentity`),
        _status)
}
        }
    
    
    @Throws(HandleSignalResponseException::class)override fun `handleSubscriberHandles`(`res`: kotlin.ByteArray) = 
        callWithHandle {
            uniffiRustCallWithError(HandleSignalResponseException) { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_subscriber_handles(
        it,
        FfiConverterByteArray.lower(`res`),
        _status)
}
        }
    
    
    override fun `resendSubscriptionUpdates`() = 
        callWithHandle {
            uniffiRustCall() { _status ->
    UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanager_resend_subscription_updates(
        it,
        _status)
}
        }
    

    // Captures only the handle, not the manager, so the cleaner can run once the manager is
    // unreachable.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            // A zero handle owns nothing on the Rust side.
            if (handle == 0L) {
                // Fast path optimization - avoid one FFI call
                return
            }
            uniffiRustCall() { status ->
                UniffiLib.uniffi_livekit_ffi_fn_free_remotedatatrackmanager(handle, status)
            }
        }
    }

    
    companion object {
        
        
    
    }
    

}
