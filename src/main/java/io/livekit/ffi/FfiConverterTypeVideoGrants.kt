/*
 * Converts VideoGrants to and from a byte buffer by delegating each of its sixteen fields to a
 * boolean, string, optional-boolean or string-sequence converter. read, allocationSize and write
 * walk the fields in the same fixed sequence, which is the only thing that tells the decoder where
 * each field starts. Adding, removing or reordering a field requires the same change in all three
 * methods.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeVideoGrants: FfiConverterRustBuffer<VideoGrants> {
    override fun read(buf: ByteBuffer): VideoGrants {
        // Positional arguments: the reads must follow the VideoGrants constructor parameter order
        // exactly, with the four optional booleans and the string sequence in the same slots that
        // write uses.
        return VideoGrants(
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The two room strings and canPublishSources have content-dependent sizes, so the buffer size
     * varies with the value even though most fields are plain booleans.
     */
    override fun allocationSize(value: VideoGrants) = (
            FfiConverterBoolean.allocationSize(value.roomCreate) +
            FfiConverterBoolean.allocationSize(value.roomList) +
            FfiConverterBoolean.allocationSize(value.roomRecord) +
            FfiConverterBoolean.allocationSize(value.roomAdmin) +
            FfiConverterBoolean.allocationSize(value.roomJoin) +
            FfiConverterString.allocationSize(value.room) +
            FfiConverterString.allocationSize(value.destinationRoom) +
            FfiConverterOptionalBoolean.allocationSize(value.canPublish) +
            FfiConverterOptionalBoolean.allocationSize(value.canSubscribe) +
            FfiConverterOptionalBoolean.allocationSize(value.canPublishData) +
            FfiConverterSequenceString.allocationSize(value.canPublishSources) +
            FfiConverterOptionalBoolean.allocationSize(value.canUpdateOwnMetadata) +
            FfiConverterBoolean.allocationSize(value.ingressAdmin) +
            FfiConverterBoolean.allocationSize(value.hidden) +
            FfiConverterBoolean.allocationSize(value.recorder) +
            FfiConverterBoolean.allocationSize(value.agent)
    )

    /**
     * The sequence mirrors read exactly; ingressAdmin, hidden, recorder and agent come after the
     * optional and sequence fields, not with the first five booleans.
     */
    override fun write(value: VideoGrants, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.roomCreate, buf)
        FfiConverterBoolean.write(value.roomList, buf)
        FfiConverterBoolean.write(value.roomRecord, buf)
        FfiConverterBoolean.write(value.roomAdmin, buf)
        FfiConverterBoolean.write(value.roomJoin, buf)
        FfiConverterString.write(value.room, buf)
        FfiConverterString.write(value.destinationRoom, buf)
        // These fields go through the optional converter, so a null value is passed across as
        // absent rather than being turned into false.
        FfiConverterOptionalBoolean.write(value.canPublish, buf)
        FfiConverterOptionalBoolean.write(value.canSubscribe, buf)
        FfiConverterOptionalBoolean.write(value.canPublishData, buf)
        FfiConverterSequenceString.write(value.canPublishSources, buf)
        FfiConverterOptionalBoolean.write(value.canUpdateOwnMetadata, buf)
        FfiConverterBoolean.write(value.ingressAdmin, buf)
        FfiConverterBoolean.write(value.hidden, buf)
        FfiConverterBoolean.write(value.recorder, buf)
        FfiConverterBoolean.write(value.agent, buf)
    }
}
