/*
 * Declares, for the livekit_ffi native library, a set of parameterless functions that each return
 * an Int checksum, plus one contract version function. Kotlin creates the object on first access,
 * and its init block first binds every external declaration through JNA direct mapping and then
 * hands the object to uniffiCheckContractApiVersion. Any caller reading a checksum therefore goes
 * through that binding and that version check first. If either step throws, the object's
 * initialization fails, and on the JVM later accesses to it fail as well.
 */
package io.livekit.ffi

import com.sun.jna.Native

/**
 * Native checksum functions of the loaded library, used to check that it matches these bindings.
 * Loading the object registers the library and checks its contract version.
 */
internal object IntegrityCheckingUniffiLib {
    /**
     * Kotlin runs this block once, on the first access to the object. The JVM serializes class
     * initialization across threads, so concurrent first callers do not register the library
     * twice.
     */
    init {
        // Native.register binds each external fun of this class to the library symbol with the
        // same name, locating the library through findLibraryName for the component livekit_ffi. A
        // missing library or a missing symbol fails here with UnsatisfiedLinkError, so renaming a
        // declaration breaks loading.
        Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName(componentName = "livekit_ffi"))
        // This call has to come after registration, because calling an external fun before
        // Native.register runs throws UnsatisfiedLinkError; the version check receives the object
        // with its functions already bound.
        uniffiCheckContractApiVersion(this)
    }

    /**
     * The free function checksums come first and are sorted by name, from build_version to
     * token_verify. Each maps a native C int return to a Kotlin Int and takes no arguments.
     */
    external fun uniffi_livekit_ffi_checksum_func_build_version(): Int

    external fun uniffi_livekit_ffi_checksum_func_log_forward_bootstrap(): Int

    external fun uniffi_livekit_ffi_checksum_func_log_forward_receive(): Int

    external fun uniffi_livekit_ffi_checksum_func_polled_incoming_data_stream_manager(): Int

    external fun uniffi_livekit_ffi_checksum_func_polled_outgoing_data_stream_manager(): Int

    external fun uniffi_livekit_ffi_checksum_func_token_claims_from_unverified(): Int

    external fun uniffi_livekit_ffi_checksum_func_token_generate(): Int

    external fun uniffi_livekit_ffi_checksum_func_token_verify(): Int

    /**
     * The method checksums are sorted by type name and then by method name, for example
     * bytestreamreader_info, then next, then read_all. Placing a new declaration by the same rule
     * keeps the list easy to scan.
     */
    external fun uniffi_livekit_ffi_checksum_method_bytestreamreader_info(): Int

    external fun uniffi_livekit_ffi_checksum_method_bytestreamreader_next(): Int

    external fun uniffi_livekit_ffi_checksum_method_bytestreamreader_read_all(): Int

    external fun uniffi_livekit_ffi_checksum_method_bytestreamwriter_close(): Int

    external fun uniffi_livekit_ffi_checksum_method_bytestreamwriter_close_with_reason(): Int

    external fun uniffi_livekit_ffi_checksum_method_bytestreamwriter_info(): Int

    external fun uniffi_livekit_ffi_checksum_method_bytestreamwriter_is_open(): Int

    external fun uniffi_livekit_ffi_checksum_method_bytestreamwriter_write(): Int

    external fun uniffi_livekit_ffi_checksum_method_datatrackstream_next(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingdatastreammanager_abort_all_streams(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingdatastreammanager_abort_streams_from(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingdatastreammanager_handle_packet_received(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingdatastreammanager_open_stream_count(): Int

    /**
     * The delegate types' methods are not kept apart; each delegate sorts directly after the type
     * whose name it extends, here incomingdatastreammanager.
     */
    external fun uniffi_livekit_ffi_checksum_method_incomingdatastreammanagerdelegate_on_byte_stream_opened(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingdatastreammanagerdelegate_on_stream_closed(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingdatastreammanagerdelegate_on_text_stream_opened(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingstreamqueue_close(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingstreamqueue_next_closed_stream(): Int

    external fun uniffi_livekit_ffi_checksum_method_incomingstreamqueue_next_opened_stream(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrack_info(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrack_is_published(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrack_try_push(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrack_unpublish(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrack_wait_for_unpublish(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrackmanager_handle_sfu_publish_response(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrackmanager_handle_sfu_request_response(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrackmanager_publish_responses_for_sync_state(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrackmanager_publish_track(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrackmanager_republish_tracks(): Int

    /**
     * The local data track manager's delegate declares two methods, on_packets_available and
     * on_signal_request, and its checksums follow the manager's own five.
     */
    external fun uniffi_livekit_ffi_checksum_method_localdatatrackmanagerdelegate_on_packets_available(): Int

    external fun uniffi_livekit_ffi_checksum_method_localdatatrackmanagerdelegate_on_signal_request(): Int

    external fun uniffi_livekit_ffi_checksum_method_outgoingdatastreammanager_send_bytes(): Int

    external fun uniffi_livekit_ffi_checksum_method_outgoingdatastreammanager_send_file(): Int

    external fun uniffi_livekit_ffi_checksum_method_outgoingdatastreammanager_send_text(): Int

    external fun uniffi_livekit_ffi_checksum_method_outgoingdatastreammanager_stream_bytes(): Int

    external fun uniffi_livekit_ffi_checksum_method_outgoingdatastreammanager_stream_text(): Int

    /**
     * The outgoing manager's delegate has a single checksum, and outgoingpacketqueue follows it
     * alphabetically.
     */
    external fun uniffi_livekit_ffi_checksum_method_outgoingdatastreammanagerdelegate_on_packets_available(): Int

    external fun uniffi_livekit_ffi_checksum_method_outgoingpacketqueue_close(): Int

    external fun uniffi_livekit_ffi_checksum_method_outgoingpacketqueue_next_packets(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrack_info(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrack_is_published(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrack_publisher_identity(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrack_set_pipeline_options(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrack_subscribe(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrack_subscribe_with_options(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrack_wait_for_unpublish(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrackmanager_handle_packet_received(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrackmanager_handle_sfu_join_response(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrackmanager_handle_sfu_participant_update(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrackmanager_handle_subscriber_handles(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrackmanager_resend_subscription_updates(): Int

    /**
     * The remote data track manager's delegate declares three methods, which sit between the
     * manager's methods and the participant registry delegate.
     */
    external fun uniffi_livekit_ffi_checksum_method_remotedatatrackmanagerdelegate_on_signal_request(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrackmanagerdelegate_on_track_published(): Int

    external fun uniffi_livekit_ffi_checksum_method_remotedatatrackmanagerdelegate_on_track_unpublished(): Int

    /**
     * The remote participant registry appears only through its delegate's three methods; no
     * checksum for a constructor or a plain method of the registry is declared here.
     */
    external fun uniffi_livekit_ffi_checksum_method_remoteparticipantregistrydelegate_remote_capabilities(): Int

    external fun uniffi_livekit_ffi_checksum_method_remoteparticipantregistrydelegate_remote_client_protocol(): Int

    external fun uniffi_livekit_ffi_checksum_method_remoteparticipantregistrydelegate_remote_identities(): Int

    external fun uniffi_livekit_ffi_checksum_method_textstreamreader_info(): Int

    external fun uniffi_livekit_ffi_checksum_method_textstreamreader_next(): Int

    external fun uniffi_livekit_ffi_checksum_method_textstreamreader_read_all(): Int

    external fun uniffi_livekit_ffi_checksum_method_textstreamwriter_close(): Int

    external fun uniffi_livekit_ffi_checksum_method_textstreamwriter_close_with_reason(): Int

    external fun uniffi_livekit_ffi_checksum_method_textstreamwriter_info(): Int

    external fun uniffi_livekit_ffi_checksum_method_textstreamwriter_is_open(): Int

    external fun uniffi_livekit_ffi_checksum_method_textstreamwriter_write(): Int

    /**
     * The constructor checksums form a separate block, one for each of the four manager types with
     * a new constructor. The readers, writers, tracks and queues above have no constructor
     * checksum in this object.
     */
    external fun uniffi_livekit_ffi_checksum_constructor_incomingdatastreammanager_new(): Int

    external fun uniffi_livekit_ffi_checksum_constructor_localdatatrackmanager_new(): Int

    external fun uniffi_livekit_ffi_checksum_constructor_outgoingdatastreammanager_new(): Int

    external fun uniffi_livekit_ffi_checksum_constructor_remotedatatrackmanager_new(): Int

    /**
     * This symbol uses the ffi_ prefix instead of the uniffi_..._checksum_ pattern. It is bound by
     * the same Native.register call as the checksums, takes no arguments and returns a 32-bit int
     * like them.
     */
    external fun ffi_livekit_ffi_uniffi_contract_version(): Int
}
