// Stand-in for the LiveKit SDK's dagger modules, only the provider methods the first commit's
// generated factories call, written from those factories.
package io.livekit.android.dagger

import io.livekit.android.room.datatrack.FfiLocalDataTrackManagerFactory
import io.livekit.android.room.datatrack.FfiRemoteDataTrackManagerFactory
import io.livekit.android.room.datatrack.LocalDataTrackManagerFactory
import io.livekit.android.room.datatrack.RemoteDataTrackManagerFactory
import io.livekit.android.util.UniffiNativeLibrary

/** Provides the WebRTC-side pieces; here the factories of the data-track managers. */
object RTCModule {
    /** Creates the FFI-backed managers that publish local data tracks. */
    fun localDataTrackManagerFactory(): LocalDataTrackManagerFactory = FfiLocalDataTrackManagerFactory

    /** Creates the FFI-backed managers that receive remote data tracks. */
    fun remoteDataTrackManagerFactory(): RemoteDataTrackManagerFactory = FfiRemoteDataTrackManagerFactory
}

/** Provides the native library the uniffi bindings run on. */
object UniffiModule {
    private val library by lazy { UniffiNativeLibrary() }

    /** One shared instance, so the library is loaded at most once. */
    fun uniffiNativeLibrary(): UniffiNativeLibrary = library
}

/**
 * Settings an app may override when it builds the SDK's component.
 *
 * @param audioPrewarmDisabled true to skip warming up the audio device before a call
 */
class OverridesModule(private val audioPrewarmDisabled: Boolean = false) {
    /** Whether the audio device is left cold until a call needs it. */
    fun disableAudioPrewarm(): Boolean = audioPrewarmDisabled
}
