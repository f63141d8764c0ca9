/*
 * Carries a nullable EncryptionProvider across the RustBuffer boundary as a presence byte plus,
 * when present, the provider's own encoding from FfiConverterTypeEncryptionProvider.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

import uniffi.livekit_datatrack.EncryptionProvider
import uniffi.livekit_datatrack.FfiConverterTypeEncryptionProvider

public object FfiConverterOptionalTypeEncryptionProvider: FfiConverterRustBuffer<EncryptionProvider?> {
    override fun read(buf: ByteBuffer): EncryptionProvider? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeEncryptionProvider.read(buf)
    }

    /**
     * One byte is reserved for the tag even for null, so a null provider takes exactly 1 byte and
     * nothing is written after it.
     */
    override fun allocationSize(value: EncryptionProvider?) =
        1UL +
            (
                value?.let { FfiConverterTypeEncryptionProvider.allocationSize(it) }
                    ?: 0UL
                )

    override fun write(value: EncryptionProvider?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeEncryptionProvider.write(value, buf)
        }
    }
}
