// Stand-in for the livekit_ffi binding types its callers use and the first commit lacks:
// records, enums, errors, callback interfaces and FFI structs, written from those callers and
// from the converters beside them (field order = the order the converters read and write).
package io.livekit.ffi

import com.sun.jna.Structure
import java.nio.ByteBuffer
import uniffi.livekit_datatrack.DataTrackFrameEncoding
import uniffi.livekit_datatrack.DataTrackSchemaEncoding
import uniffi.livekit_datatrack.DataTrackSubscribeException

/** One frame of a data track: the payload and an optional sender timestamp. */
data class DataTrackFrame(var payload: ByteArray, var userTimestamp: ULong?) {
    companion object
}

/** Metadata of a published data track. */
data class DataTrackInfo(
    var sid: String,
    var name: String,
    var usesE2ee: Boolean,
    var schema: DataTrackSchemaId?,
    var frameEncoding: DataTrackFrameEncoding?,
) {
    companion object
}

/** Options for publishing a data track. */
data class DataTrackOptions(var name: String, var schema: DataTrackSchemaId?, var frameEncoding: DataTrackFrameEncoding?) {
    companion object
}

/** Names the schema of a track's frames and how that schema is written. */
data class DataTrackSchemaId(var name: String, var encoding: DataTrackSchemaEncoding) {
    companion object
}

/** Options for subscribing to a remote data track. */
data class DataTrackSubscribeOptions(var bufferSize: UInt) {
    companion object
}

/** Options for the receive pipeline of a remote data track. */
data class RemoteDataTrackPipelineOptions(var maxPartialFrames: UInt) {
    companion object
}

/** One forwarded log record. */
data class LogForwardEntry(
    var level: LogForwardLevel,
    var target: String,
    var file: String?,
    var line: UInt?,
    var message: String,
) {
    companion object
}

enum class LogForwardLevel { ERROR, WARN, INFO, DEBUG, TRACE; companion object }

enum class LogForwardFilter { OFF, ERROR, WARN, INFO, DEBUG, TRACE; companion object }

enum class EncryptionType { NONE, GCM, CUSTOM; companion object }

enum class OperationType { CREATE, UPDATE, DELETE, REACTION; companion object }

/** SIP permissions of a token. */
data class SipGrants(var admin: Boolean, var call: Boolean) {
    companion object
}

/** Room permissions of a token. */
data class VideoGrants(
    var roomCreate: Boolean,
    var roomList: Boolean,
    var roomRecord: Boolean,
    var roomAdmin: Boolean,
    var roomJoin: Boolean,
    var room: String,
    var destinationRoom: String,
    var canPublish: Boolean?,
    var canSubscribe: Boolean?,
    var canPublishData: Boolean?,
    var canPublishSources: List<String>,
    var canUpdateOwnMetadata: Boolean?,
    var ingressAdmin: Boolean,
    var hidden: Boolean,
    var recorder: Boolean,
    var agent: Boolean,
) {
    companion object
}

/** Room settings carried in a token. */
data class RoomConfiguration(
    var name: String,
    var emptyTimeout: UInt,
    var departureTimeout: UInt,
    var maxParticipants: UInt,
    var metadata: String,
    var minPlayoutDelay: UInt,
    var maxPlayoutDelay: UInt,
    var syncStreams: Boolean,
    var agents: List<RoomAgentDispatch>,
) {
    companion object
}

/** An agent to dispatch into the room. */
data class RoomAgentDispatch(
    var agentName: String,
    var metadata: String,
    var restartPolicy: Int,
    var deployment: String,
    var attributes: Map<String, String>,
) {
    companion object
}

/** API key and secret used to sign tokens. */
data class ApiCredentials(var key: String, var secret: String) {
    companion object
}

/** Options of an outgoing byte stream. */
data class StreamByteOptions(
    var topic: String,
    var attributes: Map<String, String>,
    var destinationIdentities: List<String>,
    var id: String?,
    var mimeType: String?,
    var name: String?,
    var totalLength: ULong?,
    var compress: Boolean?,
    var senderIdentity: String?,
) {
    companion object
}

/** Options of an outgoing text stream. */
data class StreamTextOptions(
    var topic: String,
    var attributes: Map<String, String>,
    var destinationIdentities: List<String>,
    var id: String?,
    var operationType: OperationType?,
    var version: Int?,
    var replyToStreamId: String?,
    var attachedStreamIds: List<String>,
    var generated: Boolean?,
    var compress: Boolean?,
    var senderIdentity: String?,
) {
    companion object
}

/** Header of a byte stream: the byte counterpart of [TextStreamInfo]. */
data class ByteStreamInfo(
    var id: String,
    var topic: String,
    var timestampMs: Long,
    var totalLength: ULong?,
    var attributes: Map<String, String>,
    var mimeType: String,
    var name: String,
    var encryptionType: EncryptionType,
) {
    companion object
}

/** A stream another participant opened: exactly one of the readers is set. */
data class OpenedStream(var identity: String, var byteReader: ByteStreamReader?, var textReader: TextStreamReader?) {
    companion object
}

/** An incoming-stream manager and the queue its opened and closed streams arrive on. */
data class PolledIncomingDataStreamManager(var manager: IncomingDataStreamManager, var streams: IncomingStreamQueue) {
    companion object
}

/** An outgoing-stream manager and the queue its packets leave on. */
data class PolledOutgoingDataStreamManager(var manager: OutgoingDataStreamManager, var packets: OutgoingPacketQueue) {
    companion object
}

/** Raised by a delegate that could not deliver packets. */
sealed class PacketDeliveryException : Exception() {
    class Failed(val reason: String) : PacketDeliveryException() {
        override val message get() = "reason=$reason"
    }

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<PacketDeliveryException> {
        override fun lift(error_buf: RustBuffer.ByValue) = FfiConverterTypePacketDeliveryError.lift(error_buf)
    }
}

/** Lifts the subscribe errors, whose converter lives in the livekit_datatrack package. */
object DataTrackSubscribeExceptionExternalErrorHandler : UniffiRustCallStatusErrorHandler<DataTrackSubscribeException> {
    override fun lift(error_buf: RustBuffer.ByValue): DataTrackSubscribeException {
        try {
            return uniffi.livekit_datatrack.FfiConverterTypeDataTrackSubscribeError.read(error_buf.asByteBuffer()!!)
        } finally {
            RustBuffer.free(error_buf)
        }
    }
}

object FfiConverterTypeByteStreamInfo : FfiConverterRustBuffer<ByteStreamInfo> {
    override fun read(buf: ByteBuffer) = ByteStreamInfo(
        FfiConverterString.read(buf),
        FfiConverterString.read(buf),
        FfiConverterLong.read(buf),
        FfiConverterOptionalULong.read(buf),
        FfiConverterMapStringString.read(buf),
        FfiConverterString.read(buf),
        FfiConverterString.read(buf),
        FfiConverterTypeEncryptionType.read(buf),
    )
    override fun allocationSize(value: ByteStreamInfo) =
        FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.topic) +
            FfiConverterLong.allocationSize(value.timestampMs) +
            FfiConverterOptionalULong.allocationSize(value.totalLength) +
            FfiConverterMapStringString.allocationSize(value.attributes) +
            FfiConverterString.allocationSize(value.mimeType) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterTypeEncryptionType.allocationSize(value.encryptionType)
    override fun write(value: ByteStreamInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.topic, buf)
        FfiConverterLong.write(value.timestampMs, buf)
        FfiConverterOptionalULong.write(value.totalLength, buf)
        FfiConverterMapStringString.write(value.attributes, buf)
        FfiConverterString.write(value.mimeType, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterTypeEncryptionType.write(value.encryptionType, buf)
    }
}

object FfiConverterTypeClosedStream : FfiConverterRustBuffer<ClosedStream> {
    override fun read(buf: ByteBuffer) = ClosedStream(FfiConverterString.read(buf), FfiConverterString.read(buf))
    override fun allocationSize(value: ClosedStream) =
        FfiConverterString.allocationSize(value.streamId) + FfiConverterString.allocationSize(value.identity)
    override fun write(value: ClosedStream, buf: ByteBuffer) {
        FfiConverterString.write(value.streamId, buf)
        FfiConverterString.write(value.identity, buf)
    }
}

object FfiConverterTypeApiCredentials : FfiConverterRustBuffer<ApiCredentials> {
    override fun read(buf: ByteBuffer) = ApiCredentials(FfiConverterString.read(buf), FfiConverterString.read(buf))
    override fun allocationSize(value: ApiCredentials) =
        FfiConverterString.allocationSize(value.key) + FfiConverterString.allocationSize(value.secret)
    override fun write(value: ApiCredentials, buf: ByteBuffer) {
        FfiConverterString.write(value.key, buf)
        FfiConverterString.write(value.secret, buf)
    }
}

object FfiConverterTypeByteStreamReader : FfiConverter<ByteStreamReader, Long> {
    override fun lower(value: ByteStreamReader) = value.uniffiCloneHandle()
    override fun lift(value: Long) = ByteStreamReader(UniffiWithHandle, value)
    override fun read(buf: ByteBuffer) = lift(buf.getLong())
    override fun allocationSize(value: ByteStreamReader) = 8UL
    override fun write(value: ByteStreamReader, buf: ByteBuffer) { buf.putLong(lower(value)) }
}

object FfiConverterTypeByteStreamWriter : FfiConverter<ByteStreamWriter, Long> {
    override fun lower(value: ByteStreamWriter) = value.uniffiCloneHandle()
    override fun lift(value: Long) = ByteStreamWriter(UniffiWithHandle, value)
    override fun read(buf: ByteBuffer) = lift(buf.getLong())
    override fun allocationSize(value: ByteStreamWriter) = 8UL
    override fun write(value: ByteStreamWriter, buf: ByteBuffer) { buf.putLong(lower(value)) }
}

/** Receives the signal requests and packets a local data track manager produces. */
interface LocalDataTrackManagerDelegate {
    fun onSignalRequest(request: ByteArray)
    fun onPacketsAvailable(packets: List<ByteArray>)
    companion object
}

/** Answers the questions a manager has about the remote participants. */
interface RemoteParticipantRegistryDelegate {
    fun remoteClientProtocol(identity: String): Int
    fun remoteCapabilities(identity: String): List<ClientCapability>
    fun remoteIdentities(): List<String>
    companion object
}

/** Publishes local data tracks. */
interface LocalDataTrackManagerInterface {
    companion object
}

/** Routes incoming data-track packets and signal responses to the remote tracks. */
interface RemoteDataTrackManagerInterface {
    fun handlePacketReceived(packet: ByteArray)
    fun handleSfuJoinResponse(res: ByteArray)
    fun handleSfuParticipantUpdate(res: ByteArray, localParticipantIdentity: String)
    fun handleSubscriberHandles(res: ByteArray)
    fun resendSubscriptionUpdates()
    companion object
}

/** Reassembles incoming data streams. */
interface IncomingDataStreamManagerInterface {
    fun abortAllStreams()
    fun abortStreamsFrom(identity: String)
    fun handlePacketReceived(packet: ByteArray, encryptionType: EncryptionType)
    suspend fun openStreamCount(): ULong
    companion object
}

/** Sends data streams. */
interface OutgoingDataStreamManagerInterface {
    suspend fun sendBytes(data: ByteArray, options: StreamByteOptions): ByteStreamInfo
    suspend fun sendFile(path: String, options: StreamByteOptions): ByteStreamInfo
    suspend fun sendText(text: String, options: StreamTextOptions): TextStreamInfo
    suspend fun streamBytes(options: StreamByteOptions): ByteStreamWriter
    suspend fun streamText(options: StreamTextOptions): TextStreamWriter
    companion object
}

/** The frames received from one subscription to a remote data track. */
interface DataTrackStreamInterface {
    /** The next frame, or null once the stream ended. */
    suspend fun next(): DataTrackFrame?
    companion object
}

@Structure.FieldOrder("uniffiFree", "uniffiClone", "remoteClientProtocol", "remoteCapabilities", "remoteIdentities")
internal open class UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var remoteClientProtocol: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0? = null,
    @JvmField internal var remoteCapabilities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1? = null,
    @JvmField internal var remoteIdentities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2? = null,
) : Structure() {
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        remoteClientProtocol: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0? = null,
        remoteCapabilities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1? = null,
        remoteIdentities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2? = null,
    ) : UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate(
        uniffiFree, uniffiClone, remoteClientProtocol, remoteCapabilities, remoteIdentities,
    ), Structure.ByValue
}

// Results a foreign future hands to Rust: the value (absent for Void) and the call status.
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultU8(@JvmField var returnValue: Byte = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Byte = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultU8(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI8(@JvmField var returnValue: Byte = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Byte = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultI8(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultU16(@JvmField var returnValue: Short = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Short = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultU16(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI16(@JvmField var returnValue: Short = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Short = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultI16(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultU32(@JvmField var returnValue: Int = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Int = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultU32(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI32(@JvmField var returnValue: Int = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Int = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultI32(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultU64(@JvmField var returnValue: Long = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Long = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultU64(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI64(@JvmField var returnValue: Long = 0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Long = 0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultI64(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultF32(@JvmField var returnValue: Float = 0f, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Float = 0f, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultF32(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultF64(@JvmField var returnValue: Double = 0.0, @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: Double = 0.0, callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultF64(returnValue, callStatus), Structure.ByValue
}
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultRustBuffer(@JvmField var returnValue: RustBuffer.ByValue = RustBuffer.ByValue(), @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : Structure() {
    class UniffiByValue(returnValue: RustBuffer.ByValue = RustBuffer.ByValue(), callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()) : UniffiForeignFutureResultRustBuffer(returnValue, callStatus), Structure.ByValue
}

/** The handle of a foreign future and the function Rust calls when it drops that future. */
@Structure.FieldOrder("handle", "free")
internal open class UniffiForeignFutureDroppedCallbackStruct(
    @JvmField internal var handle: Long = 0,
    @JvmField internal var free: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {
    class UniffiByValue(handle: Long = 0, free: UniffiForeignFutureDroppedCallback? = null) :
        UniffiForeignFutureDroppedCallbackStruct(handle, free), Structure.ByValue

    /** Copies the other struct's fields into this out-parameter. */
    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        handle = other.handle
        free = other.free
    }
}
