/*
 * Binds Kotlin declarations to the native livekit_datatrack library through JNA direct mapping and
 * gathers them in one internal object. Loading the object registers the library, installs the
 * decryption and encryption callback tables, and then runs the shared setup from livekit_common,
 * so the first use of any function here triggers all of that. The functions fall into a few
 * groups: handle clone and free calls for the two provider types, their decrypt and encrypt calls,
 * buffer management, and, for each result type, a poll, cancel, free and complete set that drives
 * one native future through its handle. Most calls report failure through a UniffiRustCallStatus
 * that the caller passes in.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Native
import uniffi.livekit_common.uniffiEnsureInitialized

internal object UniffiLib {
        /**
         * Built on first access rather than when the object loads. Kotlin's default lazy is
         * synchronized, so concurrent first uses still share a single cleaner.
         */
        internal val CLEANER: UniffiCleaner by lazy {
            UniffiCleaner.create()
        }

    /**
     * Runs once, when the object is first touched, so it finishes before any external function of
     * the object can be called.
     */
    init {
        // Binds the external functions below to the native symbols of the same names. It has to
        // come first, because calling an external function before registration fails with an
        // UnsatisfiedLinkError.
        Native.register(UniffiLib::class.java, findLibraryName(componentName = "livekit_datatrack"))
        // Both provider registrations receive this object, so they run only after the native
        // binding above is in place.
        uniffiCallbackInterfaceDecryptionProvider.register(lib = this)
        uniffiCallbackInterfaceEncryptionProvider.register(lib = this)
        // The livekit_common setup runs last, after this library's own bindings and callback
        // tables are ready.
        uniffiEnsureInitialized()
        
    }
    /**
     * Takes a provider handle and returns a Long handle. Errors are written to uniffi_out_err,
     * whose code is 0, 1 or 2 for success, error or panic.
     */
    external fun uniffi_livekit_datatrack_fn_clone_decryptionprovider(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_datatrack_fn_free_decryptionprovider(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_datatrack_fn_clone_encryptionprovider(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_datatrack_fn_free_encryptionprovider(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Calls decrypt on the provider behind ptr. The payload and senderIdentity use this package's
     * RustBuffer, but the result is livekit_common's RustBuffer, so callers must read the result
     * with that type.
     */
    external fun uniffi_livekit_datatrack_fn_method_decryptionprovider_decrypt(`ptr`: Long,
        `payload`: RustBuffer.ByValue,`senderIdentity`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus,
    ): uniffi.livekit_common.RustBuffer.ByValue
    /**
     * The reverse mix of decrypt: the payload is a livekit_common RustBuffer, and the encrypted
     * result is this package's RustBuffer.
     */
    external fun uniffi_livekit_datatrack_fn_method_encryptionprovider_encrypt(`ptr`: Long,
        `payload`: uniffi.livekit_common.RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Hands the native side the decryption table of free, clone and decrypt entries. Because the
     * parameter is a plain Structure, JNA passes it by reference.
     */
    external fun uniffi_livekit_datatrack_fn_init_callback_vtable_decryptionprovider(`vtable`: UniffiVTableCallbackInterfaceDecryptionProvider,
    ): Unit
    external fun uniffi_livekit_datatrack_fn_init_callback_vtable_encryptionprovider(`vtable`: UniffiVTableCallbackInterfaceEncryptionProvider,
    ): Unit
    /**
     * Asks the native side for a buffer of size bytes, reporting failure through the status.
     */
    external fun ffi_livekit_datatrack_rustbuffer_alloc(`size`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun ffi_livekit_datatrack_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue,
        uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun ffi_livekit_datatrack_rustbuffer_free(`buf`: RustBuffer.ByValue,
        uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * The buffer goes in by value and a new struct comes back, so the caller must carry on with
     * the returned buffer, not the one passed in.
     */
    external fun ffi_livekit_datatrack_rustbuffer_reserve(`buf`: RustBuffer.ByValue,`additional`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Each result type has four functions that share one future handle. Poll registers callback
     * together with callbackData, complete reads the value and status, cancel stops the future,
     * and free releases the handle.
     */
    external fun ffi_livekit_datatrack_rust_future_poll_u8(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_u8(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_u8(`handle`: Long,
    ): Unit
    /**
     * Unsigned results come back in the signed Kotlin type of the same width (u8 as Byte, u16 as
     * Short, u32 as Int, u64 as Long), so values above the signed range read as negative.
     */
    external fun ffi_livekit_datatrack_rust_future_complete_u8(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    /**
     * The i8 set mirrors u8 and returns the same Byte type; only how the caller reads the sign
     * differs.
     */
    external fun ffi_livekit_datatrack_rust_future_poll_i8(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_i8(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_i8(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_complete_i8(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    external fun ffi_livekit_datatrack_rust_future_poll_u16(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_u16(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_u16(`handle`: Long,
    ): Unit
    /**
     * A u16 of 40000 arrives here as 40000 minus 65536, that is -25536.
     */
    external fun ffi_livekit_datatrack_rust_future_complete_u16(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Short
    external fun ffi_livekit_datatrack_rust_future_poll_i16(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_i16(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_i16(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_complete_i16(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Short
    external fun ffi_livekit_datatrack_rust_future_poll_u32(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_u32(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_u32(`handle`: Long,
    ): Unit
    /**
     * Likewise, a u32 of 3000000000 arrives as 3000000000 minus 4294967296, which is -1294967296.
     */
    external fun ffi_livekit_datatrack_rust_future_complete_u32(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun ffi_livekit_datatrack_rust_future_poll_i32(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_i32(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_i32(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_complete_i32(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun ffi_livekit_datatrack_rust_future_poll_u64(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_u64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_u64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_complete_u64(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun ffi_livekit_datatrack_rust_future_poll_i64(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_i64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_i64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_complete_i64(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun ffi_livekit_datatrack_rust_future_poll_f32(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_f32(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_f32(`handle`: Long,
    ): Unit
    /**
     * Floating results need no sign conversion; f32 and f64 map directly to Float and Double.
     */
    external fun ffi_livekit_datatrack_rust_future_complete_f32(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Float
    external fun ffi_livekit_datatrack_rust_future_poll_f64(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_f64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_f64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_complete_f64(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Double
    /**
     * Results that are not plain numbers come back from complete_rust_buffer as a RustBuffer.
     */
    external fun ffi_livekit_datatrack_rust_future_poll_rust_buffer(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_rust_buffer(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_rust_buffer(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_complete_rust_buffer(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The void set has the same poll, cancel and free steps, but its complete call returns
     * nothing.
     */
    external fun ffi_livekit_datatrack_rust_future_poll_void(`handle`: Long,
        `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_cancel_void(`handle`: Long,
    ): Unit
    external fun ffi_livekit_datatrack_rust_future_free_void(`handle`: Long,
    ): Unit
    /**
     * A void future's outcome shows up only in uniffi_out_err, so the status is the only place to
     * detect a failure.
     */
    external fun ffi_livekit_datatrack_rust_future_complete_void(`handle`: Long,
        uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    
}
