/*
 * Binds Kotlin to the native livekit_ffi library through JNA direct mapping, where each external
 * function here is resolved to the native symbol of the same name when the object is first
 * initialized. The init block binds the library, hands the callback vtables over, and makes two
 * other uniffi packages initialize, so the first touch of any member pays for all of that once.
 * Native objects travel as Long handles with matching clone and free calls, and structured values
 * travel as RustBuffer by value. Synchronous calls report failure through a UniffiRustCallStatus
 * argument, while calls with no status argument that return Long hand back a future handle driven
 * through the rust_future functions at the bottom.
 */
package io.livekit.ffi

import com.sun.jna.Native

/**
 * As a Kotlin object, its initializer runs once under the JVM's class initialization lock, so
 * concurrent first callers wait for the registration below rather than racing it.
 */
internal object UniffiLib {
    /**
     * Native.register has to run first: the register calls that follow receive this object, and
     * its external functions throw UnsatisfiedLinkError until they are bound to the library.
     */
    init {
        // Register JNA's Foreign bindings for everything in the `UniffiLib` object and any
        // objects it references, such as `Structure`s and/or `Callback`s.  This registration is
        // global and only needs to happen once.
        //
        // There's 3 things being registered:
        //
        // * Top-level functions exposed in the UniFFI interface.
        // * Functions pointers stored in the VTable structs.
        // * FFI structs used in top-level functions, VTable structs or somewhere in other structs.
        //
        Native.register(UniffiLib::class.java, findLibraryName(componentName = "livekit_ffi"))
        // One register call per callback interface, matching the five init_callback_vtable
        // declarations below; each receives this already-bound object.
        uniffiCallbackInterfaceIncomingDataStreamManagerDelegate.register(this)
        uniffiCallbackInterfaceLocalDataTrackManagerDelegate.register(this)
        uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate.register(this)
        uniffiCallbackInterfaceRemoteDataTrackManagerDelegate.register(this)
        uniffiCallbackInterfaceRemoteParticipantRegistryDelegate.register(this)
        // Several declarations below take uniffi.livekit_common.RustBuffer.ByValue, a type from
        // that package, so that package and livekit_datatrack are made ready here before any of
        // these functions can be called.
        uniffi.livekit_common.uniffiEnsureInitialized()
        uniffi.livekit_datatrack.uniffiEnsureInitialized()
    }

    // Cleaner that releases native handles once their owners are unreachable.
    internal val CLEANER: UniffiCleaner by lazy {
        // The default lazy mode is synchronized, so at most one cleaner is created even when
        // several threads reach it at once, and none is created if no handle owner asks for it.
        createCleaner()
    }

    /**
     * Clone functions take an object's handle and return a Long handle, with failure reported only
     * through the status argument; each of the 18 object kinds cloned here has a free function
     * below, and each handle obtained is expected to reach one free.
     */
    external fun uniffi_livekit_ffi_fn_clone_bytestreamreader(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_bytestreamwriter(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_datatrackstream(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_incomingdatastreammanager(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_incomingdatastreammanagerdelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_incomingstreamqueue(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_localdatatrack(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_localdatatrackmanager(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_localdatatrackmanagerdelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_outgoingdatastreammanager(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_outgoingdatastreammanagerdelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_outgoingpacketqueue(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_remotedatatrack(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_remotedatatrackmanager(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_remotedatatrackmanagerdelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_remoteparticipantregistrydelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_textstreamreader(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_clone_textstreamwriter(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Constructors take the delegate as a Long handle and return the new object's handle; here the
     * payload limit arrives as a serialized RustBuffer, not as a plain number.
     */
    external fun uniffi_livekit_ffi_fn_constructor_incomingdatastreammanager_new(`delegate`: Long,
    `maxPayloadByteLength`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * The provider argument is a RustBuffer, not a handle, so whatever value it holds is lowered
     * into bytes before the call.
     */
    external fun uniffi_livekit_ffi_fn_constructor_localdatatrackmanager_new(`delegate`: Long,
    `encryptionProvider`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Unlike the other three constructors, the second argument here is an object handle, so the
     * registry object must still be live when this call is made.
     */
    external fun uniffi_livekit_ffi_fn_constructor_outgoingdatastreammanager_new(`delegate`: Long,
    `registry`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_livekit_ffi_fn_constructor_remotedatatrackmanager_new(`delegate`: Long,
    `decryptionProvider`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Free functions release the native side of a handle and return nothing; after a free, that
     * handle must not be passed to any function here again, since the object behind it may already
     * be gone.
     */
    external fun uniffi_livekit_ffi_fn_free_bytestreamreader(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_bytestreamwriter(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_datatrackstream(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_incomingdatastreammanager(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_incomingdatastreammanagerdelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_incomingstreamqueue(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_localdatatrack(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_localdatatrackmanager(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_localdatatrackmanagerdelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_outgoingdatastreammanager(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_outgoingdatastreammanagerdelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_outgoingpacketqueue(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_remotedatatrack(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_remotedatatrackmanager(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_remotedatatrackmanagerdelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_remoteparticipantregistrydelegate(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_textstreamreader(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_free_textstreamwriter(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Returned RustBuffers hold native memory that the caller lifts into Kotlin values and then
     * releases through ffi_livekit_ffi_rustbuffer_free.
     */
    external fun uniffi_livekit_ffi_fn_func_build_version(
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Takes the level as a RustBuffer and reports problems only through the status argument.
     */
    external fun uniffi_livekit_ffi_fn_func_log_forward_bootstrap(`level`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * The only function declared with no arguments at all; its Long result is a future handle, not
     * a value, so what it yields comes from a rust_future complete function.
     */
    external fun uniffi_livekit_ffi_fn_func_log_forward_receive(
    ): Long
    /**
     * Both polled_* functions return a RustBuffer rather than an object handle, and the outgoing
     * one takes the registry as a Long handle, as the outgoing constructor does.
     */
    external fun uniffi_livekit_ffi_fn_func_polled_incoming_data_stream_manager(`maxPayloadByteLength`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_livekit_ffi_fn_func_polled_outgoing_data_stream_manager(`registry`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_livekit_ffi_fn_func_token_claims_from_unverified(`token`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * RustBuffer arguments are passed by value and taken over by the native side, so the caller
     * does not free options or credentials after this call.
     */
    external fun uniffi_livekit_ffi_fn_func_token_generate(`options`: RustBuffer.ByValue,
    `credentials`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Any error arrives through the status argument, and the returned buffer is only meaningful
     * when that status reports success.
     */
    external fun uniffi_livekit_ffi_fn_func_token_verify(`token`: RustBuffer.ByValue,
    `credentials`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Vtable setters take the JNA Structure itself and have no status argument, so they cannot
     * report an error back to Kotlin.
     */
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_incomingdatastreammanagerdelegate(`vtable`: UniffiVTableCallbackInterfaceIncomingDataStreamManagerDelegate,
    ): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_localdatatrackmanagerdelegate(`vtable`: UniffiVTableCallbackInterfaceLocalDataTrackManagerDelegate,
    ): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_outgoingdatastreammanagerdelegate(`vtable`: UniffiVTableCallbackInterfaceOutgoingDataStreamManagerDelegate,
    ): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_remotedatatrackmanagerdelegate(`vtable`: UniffiVTableCallbackInterfaceRemoteDataTrackManagerDelegate,
    ): Unit
    external fun uniffi_livekit_ffi_fn_init_callback_vtable_remoteparticipantregistrydelegate(`vtable`: UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate,
    ): Unit
    /**
     * Method functions take the target object's handle as ptr; info is synchronous and returns its
     * result as a RustBuffer.
     */
    external fun uniffi_livekit_ffi_fn_method_bytestreamreader_info(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * next and read_all have no status argument and return Long, so each call starts an async
     * operation and returns its future handle.
     */
    external fun uniffi_livekit_ffi_fn_method_bytestreamreader_next(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_bytestreamreader_read_all(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_bytestreamwriter_close(`ptr`: Long,
    ): Long
    /**
     * The close reason crosses as a RustBuffer, and the call returns a future handle like plain
     * close.
     */
    external fun uniffi_livekit_ffi_fn_method_bytestreamwriter_close_with_reason(`ptr`: Long,
    `reason`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_bytestreamwriter_info(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Returns a future handle, not the open flag; the flag is read later through the complete
     * function of the matching rust_future family.
     */
    external fun uniffi_livekit_ffi_fn_method_bytestreamwriter_is_open(`ptr`: Long,
    ): Long
    /**
     * data uses the RustBuffer type from the livekit_common package, a distinct JNA class from
     * this package's RustBuffer, so a buffer lowered for one package cannot be passed where the
     * other is declared.
     */
    external fun uniffi_livekit_ffi_fn_method_bytestreamwriter_write(`ptr`: Long,
    `data`: uniffi.livekit_common.RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_datatrackstream_next(`ptr`: Long,
    ): Long
    /**
     * Synchronous and returns Unit; failure appears only in the status argument.
     */
    external fun uniffi_livekit_ffi_fn_method_incomingdatastreammanager_abort_all_streams(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_incomingdatastreammanager_abort_streams_from(`ptr`: Long,
    `identity`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Mixes the two buffer types: the packet uses the livekit_common RustBuffer while
     * encryptionType uses this package's.
     */
    external fun uniffi_livekit_ffi_fn_method_incomingdatastreammanager_handle_packet_received(`ptr`: Long,
    `packet`: uniffi.livekit_common.RustBuffer.ByValue,
    `encryptionType`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Even a count comes back as a future handle here, since there is no status argument; the
     * number itself is read from the completed future.
     */
    external fun uniffi_livekit_ffi_fn_method_incomingdatastreammanager_open_stream_count(`ptr`: Long,
    ): Long
    /**
     * Delegate method functions call into a delegate given by handle; reader is a second handle
     * passed alongside it, and identity travels as a RustBuffer.
     */
    external fun uniffi_livekit_ffi_fn_method_incomingdatastreammanagerdelegate_on_byte_stream_opened(`ptr`: Long,
    `reader`: Long,
    `identity`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Both streamId and identity are separate RustBuffer arguments.
     */
    external fun uniffi_livekit_ffi_fn_method_incomingdatastreammanagerdelegate_on_stream_closed(`ptr`: Long,
    `streamId`: RustBuffer.ByValue,
    `identity`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_incomingdatastreammanagerdelegate_on_text_stream_opened(`ptr`: Long,
    `reader`: Long,
    `identity`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Closing the queue is synchronous, while fetching the next opened or closed stream below
     * returns a future handle.
     */
    external fun uniffi_livekit_ffi_fn_method_incomingstreamqueue_close(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_incomingstreamqueue_next_closed_stream(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_incomingstreamqueue_next_opened_stream(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_localdatatrack_info(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The flag comes back as a single Byte that a converter must lift into a Boolean.
     */
    external fun uniffi_livekit_ffi_fn_method_localdatatrack_is_published(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    /**
     * The frame goes in as a RustBuffer and the call returns nothing, so a rejected push shows up
     * only through the status argument.
     */
    external fun uniffi_livekit_ffi_fn_method_localdatatrack_try_push(`ptr`: Long,
    `frame`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_localdatatrack_unpublish(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Returns a future handle that the Kotlin caller drives with the rust_future functions until
     * it completes.
     */
    external fun uniffi_livekit_ffi_fn_method_localdatatrack_wait_for_unpublish(`ptr`: Long,
    ): Long
    /**
     * Both handle_sfu_* methods take a response as a RustBuffer and are synchronous.
     */
    external fun uniffi_livekit_ffi_fn_method_localdatatrackmanager_handle_sfu_publish_response(`ptr`: Long,
    `res`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_localdatatrackmanager_handle_sfu_request_response(`ptr`: Long,
    `res`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Takes no argument beyond ptr and no status, so the result comes back through a future
     * handle.
     */
    external fun uniffi_livekit_ffi_fn_method_localdatatrackmanager_publish_responses_for_sync_state(`ptr`: Long,
    ): Long
    /**
     * publish_track returns a future handle; options are lowered into a RustBuffer first.
     */
    external fun uniffi_livekit_ffi_fn_method_localdatatrackmanager_publish_track(`ptr`: Long,
    `options`: RustBuffer.ByValue,
    ): Long
    /**
     * republish_tracks takes only the handle; errors surface through the status argument.
     */
    external fun uniffi_livekit_ffi_fn_method_localdatatrackmanager_republish_tracks(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * The delegate's packets arrive as one RustBuffer.
     */
    external fun uniffi_livekit_ffi_fn_method_localdatatrackmanagerdelegate_on_packets_available(`ptr`: Long,
    `packets`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_localdatatrackmanagerdelegate_on_signal_request(`ptr`: Long,
    `request`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * send_bytes takes the data as a livekit_common RustBuffer and options as this package's; like
     * send_file and send_text it returns a future handle.
     */
    external fun uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_send_bytes(`ptr`: Long,
    `data`: uniffi.livekit_common.RustBuffer.ByValue,
    `options`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_send_file(`ptr`: Long,
    `path`: RustBuffer.ByValue,
    `options`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_send_text(`ptr`: Long,
    `text`: RustBuffer.ByValue,
    `options`: RustBuffer.ByValue,
    ): Long
    /**
     * stream_bytes and stream_text take only options and return future handles.
     */
    external fun uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_stream_bytes(`ptr`: Long,
    `options`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_outgoingdatastreammanager_stream_text(`ptr`: Long,
    `options`: RustBuffer.ByValue,
    ): Long
    /**
     * Unlike the local data track delegate's method of the same name, this one has no status
     * argument and returns a future handle, so callers must drive it asynchronously.
     */
    external fun uniffi_livekit_ffi_fn_method_outgoingdatastreammanagerdelegate_on_packets_available(`ptr`: Long,
    `packets`: RustBuffer.ByValue,
    ): Long
    /**
     * close is synchronous, while next_packets below is async.
     */
    external fun uniffi_livekit_ffi_fn_method_outgoingpacketqueue_close(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_outgoingpacketqueue_next_packets(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_remotedatatrack_info(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Same one-Byte boolean encoding as the local track's is_published.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrack_is_published(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    /**
     * The identity comes back as a RustBuffer owned by the caller.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrack_publisher_identity(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_livekit_ffi_fn_method_remotedatatrack_set_pipeline_options(`ptr`: Long,
    `options`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * subscribe and subscribe_with_options both return future handles; the second takes options as
     * a RustBuffer.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrack_subscribe(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_remotedatatrack_subscribe_with_options(`ptr`: Long,
    `options`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_remotedatatrack_wait_for_unpublish(`ptr`: Long,
    ): Long
    /**
     * The packet uses the livekit_common RustBuffer type, as in the incoming stream manager.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_packet_received(`ptr`: Long,
    `packet`: uniffi.livekit_common.RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_sfu_join_response(`ptr`: Long,
    `res`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * The only remote track manager method with two RustBuffer arguments: the update itself and
     * the local participant's identity.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_sfu_participant_update(`ptr`: Long,
    `res`: RustBuffer.ByValue,
    `localParticipantIdentity`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_handle_subscriber_handles(`ptr`: Long,
    `res`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * resend_subscription_updates takes only the handle and reports errors through the status.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanager_resend_subscription_updates(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanagerdelegate_on_signal_request(`ptr`: Long,
    `request`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * The published track is passed as a Long handle, while the unpublished one below is
     * identified by a sid RustBuffer.
     */
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanagerdelegate_on_track_published(`ptr`: Long,
    `track`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_livekit_ffi_fn_method_remotedatatrackmanagerdelegate_on_track_unpublished(`ptr`: Long,
    `sid`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * remote_capabilities returns a RustBuffer, whereas remote_client_protocol below returns a
     * plain Int with no buffer to free.
     */
    external fun uniffi_livekit_ffi_fn_method_remoteparticipantregistrydelegate_remote_capabilities(`ptr`: Long,
    `identity`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_livekit_ffi_fn_method_remoteparticipantregistrydelegate_remote_client_protocol(`ptr`: Long,
    `identity`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Int
    /**
     * remote_identities takes no argument beyond the handle and returns its result in one
     * RustBuffer.
     */
    external fun uniffi_livekit_ffi_fn_method_remoteparticipantregistrydelegate_remote_identities(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_livekit_ffi_fn_method_textstreamreader_info(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_livekit_ffi_fn_method_textstreamreader_next(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_textstreamreader_read_all(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_textstreamwriter_close(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_textstreamwriter_close_with_reason(`ptr`: Long,
    `reason`: RustBuffer.ByValue,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_textstreamwriter_info(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_livekit_ffi_fn_method_textstreamwriter_is_open(`ptr`: Long,
    ): Long
    external fun uniffi_livekit_ffi_fn_method_textstreamwriter_write(`ptr`: Long,
    `text`: RustBuffer.ByValue,
    ): Long
    /**
     * The four rustbuffer functions manage buffers on the native side: alloc takes a byte size as
     * Long and returns a buffer for it.
     */
    external fun ffi_livekit_ffi_rustbuffer_alloc(`size`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * from_bytes builds a native RustBuffer from a ForeignBytes struct passed by value.
     */
    external fun ffi_livekit_ffi_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * After this call the same buffer must not be read or freed again.
     */
    external fun ffi_livekit_ffi_rustbuffer_free(`buf`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * reserve returns a buffer struct, and callers continue with that returned value rather than
     * the one passed in, whose fields may no longer be valid.
     */
    external fun ffi_livekit_ffi_rustbuffer_reserve(`buf`: RustBuffer.ByValue,
    `additional`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Each result type has a family of four calls: poll registers callback with callbackData to be
     * told when the future can make progress, complete reads the result once it is ready, cancel
     * stops it, and free releases the handle last. The family used must match the result type the
     * future was created for.
     */
    external fun ffi_livekit_ffi_rust_future_poll_u8(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    /**
     * Cancel takes only the handle; free must still follow it.
     */
    external fun ffi_livekit_ffi_rust_future_cancel_u8(`handle`: Long,
    ): Unit
    /**
     * After free, the handle must not be polled, completed or cancelled again.
     */
    external fun ffi_livekit_ffi_rust_future_free_u8(`handle`: Long,
    ): Unit
    /**
     * The unsigned results come back in the signed Kotlin type of the same width (u8 as Byte, u16
     * as Short, u32 as Int, u64 as Long), so values above the signed range read as negative, for
     * example 255 as -1, until the converter lifts them.
     */
    external fun ffi_livekit_ffi_rust_future_complete_u8(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    /**
     * u16 results come back as Short; 65535 reads as -1 and 40000 as -25536 until lifted.
     */
    external fun ffi_livekit_ffi_rust_future_poll_u16(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_u16(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_u16(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_complete_u16(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Short
    external fun ffi_livekit_ffi_rust_future_poll_u32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_u32(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_u32(`handle`: Long,
    ): Unit
    /**
     * u32 results come back as Int; 3000000000 reads as -1294967296 until lifted.
     */
    external fun ffi_livekit_ffi_rust_future_complete_u32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun ffi_livekit_ffi_rust_future_poll_u64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_u64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_u64(`handle`: Long,
    ): Unit
    /**
     * u64 results share Long with i64; any value of 2^63 or more reads as negative, for example
     * 2^64 - 1 as -1.
     */
    external fun ffi_livekit_ffi_rust_future_complete_u64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Signed families use the same Kotlin types as the unsigned ones but need no adjustment, since
     * Kotlin's Byte, Short, Int and Long are already signed.
     */
    external fun ffi_livekit_ffi_rust_future_poll_i8(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_i8(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_i8(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_complete_i8(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    external fun ffi_livekit_ffi_rust_future_poll_i16(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_i16(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_i16(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_complete_i16(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Short
    external fun ffi_livekit_ffi_rust_future_poll_i32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_i32(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_i32(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_complete_i32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun ffi_livekit_ffi_rust_future_poll_i64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_i64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_i64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_complete_i64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun ffi_livekit_ffi_rust_future_poll_f32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_f32(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_f32(`handle`: Long,
    ): Unit
    /**
     * Floating-point results come back as Float and Double with no conversion.
     */
    external fun ffi_livekit_ffi_rust_future_complete_f32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Float
    external fun ffi_livekit_ffi_rust_future_poll_f64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_f64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_f64(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_complete_f64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Double
    /**
     * The rust_buffer family serves futures whose result is carried in a RustBuffer; the buffer
     * returned by complete is then owned by the caller.
     */
    external fun ffi_livekit_ffi_rust_future_poll_rust_buffer(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_rust_buffer(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_rust_buffer(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_complete_rust_buffer(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The void family serves futures with no result value.
     */
    external fun ffi_livekit_ffi_rust_future_poll_void(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_cancel_void(`handle`: Long,
    ): Unit
    external fun ffi_livekit_ffi_rust_future_free_void(`handle`: Long,
    ): Unit
    /**
     * complete_void returns Unit, yet it still has to be called, since its status argument is the
     * only place where the future's error appears.
     */
    external fun ffi_livekit_ffi_rust_future_complete_void(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit

}
