/*
 * Converts TokenOptions to and from a flat byte buffer by handing each field to its own converter
 * in one fixed sequence. read rebuilds the object from ten consecutive reads, allocationSize adds
 * up the per-field sizes so a caller can size the buffer beforehand, and write emits the same
 * fields in the same sequence. All three methods must list the fields identically, or every later
 * field is decoded from the wrong offset.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeTokenOptions: FfiConverterRustBuffer<TokenOptions> {
    override fun read(buf: ByteBuffer): TokenOptions {
        // Arguments are positional, so this read sequence must match both the TokenOptions
        // constructor parameters and the write sequence below.
        return TokenOptions(
            FfiConverterOptionalDuration.read(buf),
            FfiConverterOptionalTypeVideoGrants.read(buf),
            FfiConverterOptionalTypeSIPGrants.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalMapStringString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeRoomConfiguration.read(buf),
        )
    }

    /**
     * The total varies with the value, since optional fields, strings and the attributes map each
     * contribute sizes that depend on content.
     */
    override fun allocationSize(value: TokenOptions) = (
            FfiConverterOptionalDuration.allocationSize(value.ttl) +
            FfiConverterOptionalTypeVideoGrants.allocationSize(value.videoGrants) +
            FfiConverterOptionalTypeSIPGrants.allocationSize(value.sipGrants) +
            FfiConverterOptionalString.allocationSize(value.identity) +
            FfiConverterOptionalString.allocationSize(value.name) +
            FfiConverterOptionalString.allocationSize(value.kind) +
            FfiConverterOptionalString.allocationSize(value.metadata) +
            FfiConverterOptionalMapStringString.allocationSize(value.attributes) +
            FfiConverterOptionalString.allocationSize(value.sha256) +
            FfiConverterOptionalTypeRoomConfiguration.allocationSize(value.roomConfiguration)
    )

    /**
     * Each write advances buf's position, so fields land back to back with no separators; the
     * buffer needs at least allocationSize(value) bytes free.
     */
    override fun write(value: TokenOptions, buf: ByteBuffer) {
        FfiConverterOptionalDuration.write(value.ttl, buf)
        FfiConverterOptionalTypeVideoGrants.write(value.videoGrants, buf)
        FfiConverterOptionalTypeSIPGrants.write(value.sipGrants, buf)
        FfiConverterOptionalString.write(value.identity, buf)
        FfiConverterOptionalString.write(value.name, buf)
        FfiConverterOptionalString.write(value.kind, buf)
        FfiConverterOptionalString.write(value.metadata, buf)
        FfiConverterOptionalMapStringString.write(value.attributes, buf)
        FfiConverterOptionalString.write(value.sha256, buf)
        FfiConverterOptionalTypeRoomConfiguration.write(value.roomConfiguration, buf)
    }
}
