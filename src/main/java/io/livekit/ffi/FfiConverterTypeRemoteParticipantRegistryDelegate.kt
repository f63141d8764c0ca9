/*
 * Maps RemoteParticipantRegistryDelegate objects to 64-bit handles and back. lower reuses the
 * handle of a RemoteParticipantRegistryDelegateImpl and registers any other implementation in
 * handleMap. lift uses bit 0 of the handle to choose which of those two paths it reverses.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

 public object FfiConverterTypeRemoteParticipantRegistryDelegate: FfiConverter<RemoteParticipantRegistryDelegate, Long> {
    /**
     * Holds the delegates that are not RemoteParticipantRegistryDelegateImpl, keyed by the handle
     * that insert returns.
     */
    internal val handleMap = UniffiHandleMap<RemoteParticipantRegistryDelegate>()

    override fun lower(value: RemoteParticipantRegistryDelegate): Long {
        if (value is RemoteParticipantRegistryDelegateImpl) {
            return value.uniffiCloneHandle()
        }
        return handleMap.insert(value)
    }

    override fun lift(value: Long): RemoteParticipantRegistryDelegate {
        // Handles with the low bit clear refer to Rust-implemented objects.
        if ((value and 1L) == 0L) {
            return RemoteParticipantRegistryDelegateImpl(UniffiWithHandle, value)
        }
        return handleMap.remove(value)
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: RemoteParticipantRegistryDelegate) = 8UL

    override fun write(value: RemoteParticipantRegistryDelegate, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
