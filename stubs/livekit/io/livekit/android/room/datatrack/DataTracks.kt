// Stand-in for the LiveKit SDK's data-track classes the first commit's data-track files and
// dagger factories call, written from those callers. The managers create their FFI manager
// through the factory they are handed, after loading the native library.
package io.livekit.android.room.datatrack

import io.livekit.android.room.RTCEngine
import io.livekit.android.util.UniffiNativeLibrary
import io.livekit.ffi.LocalDataTrackManager
import io.livekit.ffi.LocalDataTrackManagerDelegate
import io.livekit.ffi.LocalDataTrackManagerInterface
import io.livekit.ffi.RemoteDataTrack
import io.livekit.ffi.RemoteDataTrackManager
import io.livekit.ffi.RemoteDataTrackManagerDelegate
import io.livekit.ffi.RemoteDataTrackManagerInterface
import javax.inject.Provider
import uniffi.livekit_datatrack.DecryptionProvider
import uniffi.livekit_datatrack.EncryptionProvider

/** One frame of a data track: the payload and an optional sender timestamp. */
class DataTrackFrame(val payload: ByteArray, val userTimestamp: ULong? = null) {
    /** Wraps a frame received through the FFI. */
    constructor(frame: io.livekit.ffi.DataTrackFrame) : this(frame.payload, frame.userTimestamp)
}

/** Where frames of a local data track are pushed. */
interface DataTrackFrameSink {
    /** Whether the track is still published; pushing stops once it is not. */
    val isPublished: Boolean

    /** Queues [frame] without waiting; a failure carries a [DataTrackPushFrameException]. */
    fun tryPush(frame: DataTrackFrame): Result<Unit>
}

/** Why a frame could not be pushed. */
sealed class DataTrackPushFrameException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    /** The track was unpublished. */
    class TrackUnpublished : DataTrackPushFrameException("Track is unpublished")

    /** The send queue is full. */
    class QueueFull : DataTrackPushFrameException("Frame queue is full")

    /** Any other failure, with the original error as cause. */
    class Internal(message: String, cause: Throwable? = null) : DataTrackPushFrameException(message, cause)
}

/** A published local data track; the stand-in holds only the drop policy [sendFrames] takes. */
class LocalDataTrack private constructor() {
    /** What [sendFrames] does with a frame the full queue cannot take. */
    enum class FrameDropPolicy {
        /** Drop the frame and keep sending. */
        DROP,

        /** Stop sending and return the queue-full error. */
        FAIL,
    }
}

/** Creates the FFI-backed manager of the remote data tracks. */
interface RemoteDataTrackManagerFactory {
    /** decryptionProvider is null when the room is not end-to-end encrypted. */
    fun create(delegate: RemoteDataTrackManagerDelegate, decryptionProvider: DecryptionProvider?): RemoteDataTrackManagerInterface
}

/** Creates [LocalDataTrackManager]s. */
internal object FfiLocalDataTrackManagerFactory : LocalDataTrackManagerFactory {
    override fun create(delegate: LocalDataTrackManagerDelegate, encryptionProvider: EncryptionProvider?): LocalDataTrackManagerInterface =
        LocalDataTrackManager(delegate, encryptionProvider)
}

/** Creates [RemoteDataTrackManager]s. */
internal object FfiRemoteDataTrackManagerFactory : RemoteDataTrackManagerFactory {
    override fun create(delegate: RemoteDataTrackManagerDelegate, decryptionProvider: DecryptionProvider?): RemoteDataTrackManagerInterface =
        RemoteDataTrackManager(delegate, decryptionProvider)
}

/**
 * Receives the room's remote data tracks: the FFI manager's signal requests go to the engine,
 * and its published tracks are kept by sid until unpublished.
 */
class IncomingDataTrackManagerImpl(
    private val engineProvider: Provider<RTCEngine>,
    private val remoteDataTrackManagerFactory: RemoteDataTrackManagerFactory,
    private val nativeLibrary: UniffiNativeLibrary,
) : RemoteDataTrackManagerDelegate {
    private val tracks = java.util.concurrent.ConcurrentHashMap<String, RemoteDataTrack>()

    /** The FFI manager, created on first use. */
    val manager: RemoteDataTrackManagerInterface by lazy {
        nativeLibrary.ensureLoaded()
        remoteDataTrackManagerFactory.create(this, null)
    }

    override fun onSignalRequest(request: ByteArray) = engineProvider.get().sendSignalRequest(request)

    override fun onTrackPublished(track: RemoteDataTrack) {
        tracks[track.info().sid] = track
    }

    override fun onTrackUnpublished(sid: String) {
        tracks.remove(sid)?.close()
    }
}

/** Publishes the room's local data tracks: the FFI manager's requests and packets go to the engine. */
class OutgoingDataTrackManager(
    private val engineProvider: Provider<RTCEngine>,
    private val localDataTrackManagerFactory: LocalDataTrackManagerFactory,
    private val nativeLibrary: UniffiNativeLibrary,
) : LocalDataTrackManagerDelegate {
    /** The FFI manager, created on first use. */
    val manager: LocalDataTrackManagerInterface by lazy {
        nativeLibrary.ensureLoaded()
        localDataTrackManagerFactory.create(this, null)
    }

    override fun onSignalRequest(request: ByteArray) = engineProvider.get().sendSignalRequest(request)

    override fun onPacketsAvailable(packets: List<ByteArray>) = engineProvider.get().sendDataPackets(packets)
}
