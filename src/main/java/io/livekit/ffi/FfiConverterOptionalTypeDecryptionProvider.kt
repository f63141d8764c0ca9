/*
 * Encodes an optional DecryptionProvider as a tag byte followed, only when non-null, by whatever
 * FfiConverterTypeDecryptionProvider writes, and decodes it back the same way.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

import uniffi.livekit_datatrack.DecryptionProvider
import uniffi.livekit_datatrack.FfiConverterTypeDecryptionProvider

public object FfiConverterOptionalTypeDecryptionProvider: FfiConverterRustBuffer<DecryptionProvider?> {
    override fun read(buf: ByteBuffer): DecryptionProvider? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDecryptionProvider.read(buf)
    }

    override fun allocationSize(value: DecryptionProvider?) =
        1UL +
            (
                value?.let { FfiConverterTypeDecryptionProvider.allocationSize(it) }
                    ?: 0UL
                )

    /**
     * The tag must precede the payload because read checks it first; written afterwards, read
     * would take the payload's first byte as the tag.
     */
    override fun write(value: DecryptionProvider?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDecryptionProvider.write(value, buf)
        }
    }
}
