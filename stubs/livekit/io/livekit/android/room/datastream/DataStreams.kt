// Stand-in for the LiveKit SDK's DataStreams, written from its dagger factory.
package io.livekit.android.room.datastream

import io.livekit.android.memory.CloseableManager
import io.livekit.android.room.RTCEngine
import io.livekit.android.util.UniffiNativeLibrary

/** The room's data streams, sent through [engine] by the FFI stream managers of [nativeLibrary]. */
class DataStreams(
    val engine: RTCEngine,
    val closeableManager: CloseableManager,
    val nativeLibrary: UniffiNativeLibrary,
)
