package io.livekit.android.room.datatrack

import io.livekit.ffi.LocalDataTrackManagerDelegate
import io.livekit.ffi.LocalDataTrackManagerInterface

import uniffi.livekit_datatrack.EncryptionProvider

/**
 * Factory that creates the FFI-backed [LocalDataTrackManagerInterface] used by the
 * room to publish data tracks.
 */
public interface LocalDataTrackManagerFactory {
    /**
     * encryptionProvider is nullable, so every implementation must accept a null value.
     */
    fun create(
        delegate: LocalDataTrackManagerDelegate,
        encryptionProvider: EncryptionProvider?,
    ): LocalDataTrackManagerInterface
}
