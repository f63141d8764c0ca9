// Stand-in for the Rust-backed livekit_ffi objects the bindings' callers use and the first commit
// lacks, written from those callers and the UniffiLib entry points beside them. Each wraps a
// native handle; only the members that are called are given.
package io.livekit.ffi

import uniffi.livekit_datatrack.EncryptionProvider

/** Reads an incoming byte stream. */
class ByteStreamReader(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_bytestreamreader(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_bytestreamreader(h, s) },
)

/** Reads an incoming text stream. */
class TextStreamReader(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_textstreamreader(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_textstreamreader(h, s) },
)

/** The queue an incoming-stream manager reports opened and closed streams on. */
class IncomingStreamQueue(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_incomingstreamqueue(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_incomingstreamqueue(h, s) },
)

/** The queue an outgoing-stream manager hands its packets out on. */
class OutgoingPacketQueue(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_outgoingpacketqueue(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_outgoingpacketqueue(h, s) },
)

/** Writes an outgoing text stream; the write future is driven by the TextStreamWriterWrite pieces. */
class TextStreamWriter(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_textstreamwriter(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_textstreamwriter(h, s) },
), TextStreamWriterInterface {
    override suspend fun write(text: String) = uniffiRustCallAsync(
        callWithHandle { UniffiLib.uniffi_livekit_ffi_fn_method_textstreamwriter_write(it, FfiConverterString.lower(text)) },
        TextStreamWriterWritePoll, TextStreamWriterWriteComplete, TextStreamWriterWriteFreeFuture, TextStreamWriterWriteUnit,
        DataStreamException.ErrorHandler,
    )

    override fun info(): TextStreamInfo = FfiConverterTypeTextStreamInfo.lift(
        callWithHandle { uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_textstreamwriter_info(it, s) } },
    )

    override suspend fun isOpen(): Boolean = uniffiRustCallAsync(
        callWithHandle { UniffiLib.uniffi_livekit_ffi_fn_method_textstreamwriter_is_open(it) },
        { f, cb, c -> UniffiLib.ffi_livekit_ffi_rust_future_poll_i8(f, cb, c) },
        { f, s -> UniffiLib.ffi_livekit_ffi_rust_future_complete_i8(f, s) },
        { f -> UniffiLib.ffi_livekit_ffi_rust_future_free_i8(f) },
        TextStreamWriterIsOpenLift,
        UniffiNullRustCallStatusErrorHandler,
    )

    override suspend fun closeStream() = uniffiRustCallAsync(
        callWithHandle { UniffiLib.uniffi_livekit_ffi_fn_method_textstreamwriter_close(it) },
        TextStreamWriterWritePoll, TextStreamWriterWriteComplete, TextStreamWriterWriteFreeFuture, TextStreamWriterWriteUnit,
        DataStreamException.ErrorHandler,
    )

    override suspend fun closeWithReason(reason: String) = uniffiRustCallAsync(
        callWithHandle { UniffiLib.uniffi_livekit_ffi_fn_method_textstreamwriter_close_with_reason(it, FfiConverterString.lower(reason)) },
        TextStreamWriterWritePoll, TextStreamWriterWriteComplete, TextStreamWriterWriteFreeFuture, TextStreamWriterWriteUnit,
        DataStreamException.ErrorHandler,
    )
}

/** The frames of one subscription to a remote data track. */
class DataTrackStream(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_datatrackstream(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_datatrackstream(h, s) },
), DataTrackStreamInterface {
    override suspend fun next(): DataTrackFrame? = uniffiRustCallAsync(
        callWithHandle { UniffiLib.uniffi_livekit_ffi_fn_method_datatrackstream_next(it) },
        { f, cb, c -> UniffiLib.ffi_livekit_ffi_rust_future_poll_rust_buffer(f, cb, c) },
        { f, s -> UniffiLib.ffi_livekit_ffi_rust_future_complete_rust_buffer(f, s) },
        { f -> UniffiLib.ffi_livekit_ffi_rust_future_free_rust_buffer(f) },
        { FfiConverterOptionalTypeDataTrackFrame.lift(it) },
        UniffiNullRustCallStatusErrorHandler,
    )
}

/** A published local data track. */
class LocalDataTrack(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_localdatatrack(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_localdatatrack(h, s) },
)

/** Publishes local data tracks; its signal requests and packets go to the delegate. */
class LocalDataTrackManager : UniffiHandleObject, LocalDataTrackManagerInterface {
    constructor(withHandle: UniffiWithHandle, handle: Long) : super(
        handle,
        { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_localdatatrackmanager(h, s) },
        { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_localdatatrackmanager(h, s) },
    )

    constructor(delegate: LocalDataTrackManagerDelegate, encryptionProvider: EncryptionProvider?) : this(
        UniffiWithHandle,
        uniffiRustCall { s ->
            UniffiLib.uniffi_livekit_ffi_fn_constructor_localdatatrackmanager_new(
                FfiConverterTypeLocalDataTrackManagerDelegate.lower(delegate),
                FfiConverterOptionalTypeEncryptionProvider.lower(encryptionProvider),
                s,
            )
        },
    )
}

// The delegate implementations below stand for delegates that live on the Rust side.

internal class IncomingDataStreamManagerDelegateImpl(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_incomingdatastreammanagerdelegate(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_incomingdatastreammanagerdelegate(h, s) },
), IncomingDataStreamManagerDelegate {
    override fun onByteStreamOpened(reader: ByteStreamReader, identity: String) = callWithHandle {
        uniffiRustCall { s ->
            UniffiLib.uniffi_livekit_ffi_fn_method_incomingdatastreammanagerdelegate_on_byte_stream_opened(
                it, FfiConverterTypeByteStreamReader.lower(reader), FfiConverterString.lower(identity), s)
        }
    }
    override fun onStreamClosed(streamId: String, identity: String) = callWithHandle {
        uniffiRustCall { s ->
            UniffiLib.uniffi_livekit_ffi_fn_method_incomingdatastreammanagerdelegate_on_stream_closed(
                it, FfiConverterString.lower(streamId), FfiConverterString.lower(identity), s)
        }
    }
    override fun onTextStreamOpened(reader: TextStreamReader, identity: String) = callWithHandle {
        uniffiRustCall { s ->
            UniffiLib.uniffi_livekit_ffi_fn_method_incomingdatastreammanagerdelegate_on_text_stream_opened(
                it, FfiConverterTypeTextStreamReader.lower(reader), FfiConverterString.lower(identity), s)
        }
    }
}

internal class LocalDataTrackManagerDelegateImpl(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_localdatatrackmanagerdelegate(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_localdatatrackmanagerdelegate(h, s) },
), LocalDataTrackManagerDelegate {
    override fun onSignalRequest(request: ByteArray) = callWithHandle {
        uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_localdatatrackmanagerdelegate_on_signal_request(it, FfiConverterByteArray.lower(request), s) }
    }
    override fun onPacketsAvailable(packets: List<ByteArray>) = callWithHandle {
        uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_localdatatrackmanagerdelegate_on_packets_available(it, FfiConverterSequenceTypeBytes.lower(packets), s) }
    }
}

internal class OutgoingDataStreamManagerDelegateImpl(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_outgoingdatastreammanagerdelegate(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_outgoingdatastreammanagerdelegate(h, s) },
), OutgoingDataStreamManagerDelegate {
    override suspend fun onPacketsAvailable(packets: List<ByteArray>) = uniffiRustCallAsync(
        callWithHandle { UniffiLib.uniffi_livekit_ffi_fn_method_outgoingdatastreammanagerdelegate_on_packets_available(it, FfiConverterSequenceTypeBytes.lower(packets)) },
        { f, cb, c -> UniffiLib.ffi_livekit_ffi_rust_future_poll_void(f, cb, c) },
        { f, s -> UniffiLib.ffi_livekit_ffi_rust_future_complete_void(f, s) },
        { f -> UniffiLib.ffi_livekit_ffi_rust_future_free_void(f) },
        { },
        PacketDeliveryException.ErrorHandler,
    )
}

internal class RemoteDataTrackManagerDelegateImpl(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_remotedatatrackmanagerdelegate(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_remotedatatrackmanagerdelegate(h, s) },
), RemoteDataTrackManagerDelegate {
    override fun onSignalRequest(request: ByteArray) = callWithHandle {
        uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanagerdelegate_on_signal_request(it, FfiConverterByteArray.lower(request), s) }
    }
    override fun onTrackPublished(track: RemoteDataTrack) = callWithHandle {
        uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanagerdelegate_on_track_published(it, FfiConverterTypeRemoteDataTrack.lower(track), s) }
    }
    override fun onTrackUnpublished(sid: String) = callWithHandle {
        uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_remotedatatrackmanagerdelegate_on_track_unpublished(it, FfiConverterString.lower(sid), s) }
    }
}

internal class RemoteParticipantRegistryDelegateImpl(withHandle: UniffiWithHandle, handle: Long) : UniffiHandleObject(
    handle,
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_clone_remoteparticipantregistrydelegate(h, s) },
    { h, s -> UniffiLib.uniffi_livekit_ffi_fn_free_remoteparticipantregistrydelegate(h, s) },
), RemoteParticipantRegistryDelegate {
    override fun remoteClientProtocol(identity: String): Int = callWithHandle {
        uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_remoteparticipantregistrydelegate_remote_client_protocol(it, FfiConverterString.lower(identity), s) }
    }
    override fun remoteCapabilities(identity: String): List<ClientCapability> = FfiConverterSequenceTypeClientCapability.lift(
        callWithHandle { uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_remoteparticipantregistrydelegate_remote_capabilities(it, FfiConverterString.lower(identity), s) } },
    )
    override fun remoteIdentities(): List<String> = FfiConverterSequenceString.lift(
        callWithHandle { uniffiRustCall { s -> UniffiLib.uniffi_livekit_ffi_fn_method_remoteparticipantregistrydelegate_remote_identities(it, s) } },
    )
}
