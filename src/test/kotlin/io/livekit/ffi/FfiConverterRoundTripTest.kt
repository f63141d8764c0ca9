/*
 * Checks that the generated FfiConverter objects write and read values symmetrically. Each value
 * goes into a buffer sized exactly by allocationSize, is read back, and must equal the original
 * with no bytes left over, so a wrong size or a skipped field fails. Separate tests pin wire
 * details: one-based enum tags, error fields, and a subscribe error read from a tag followed by a
 * string.
 */
package io.livekit.ffi

import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import uniffi.livekit_datatrack.DataTrackFrameEncoding
import uniffi.livekit_datatrack.DataTrackSchemaEncoding
import uniffi.livekit_datatrack.FfiConverterTypeDataTrackSubscribeError
import uniffi.livekit_net.FfiConverterTypeTransportError
import uniffi.livekit_net.TransportException

/** Round trips through a buffer sized by allocationSize, the way the bindings lower values. */
class FfiConverterRoundTripTest {
    private fun <T> roundTrip(value: T, size: (T) -> ULong, write: (T, ByteBuffer) -> Unit, read: (ByteBuffer) -> T): T {
        // If allocationSize undercounts, write overflows this exact-size buffer and the test fails
        // there.
        val buf = ByteBuffer.allocate(size(value).toInt())
        write(value, buf)
        // flip moves reading to position 0, with the limit at the bytes written.
        buf.flip()
        // Leftover bytes mean allocationSize overcounted, or read consumed fewer bytes than write
        // produced.
        return read(buf).also { assertFalse("bytes left after reading", buf.hasRemaining()) }
    }

    /**
     * Overload for converters typed as FfiConverter, passing their three members to the general
     * helper above.
     */
    private fun <T> roundTrip(conv: FfiConverter<T, *>, value: T) = roundTrip(value, conv::allocationSize, conv::write, conv::read)

    @Test
    fun stringsOptionalsSequencesAndMapsRoundTripInsideARecord() {
        // Field values cover non-ASCII text, empty strings, null optionals, an empty list and a
        // map with an empty value.
        val options = StreamTextOptions(
            topic = "chat — ünïcode",
            attributes = linkedMapOf("a" to "1", "b" to ""),
            destinationIdentities = listOf("alice", "bob"),
            id = null,
            operationType = OperationType.UPDATE,
            version = 3,
            replyToStreamId = "s-1",
            attachedStreamIds = emptyList(),
            generated = true,
            compress = null,
            senderIdentity = "",
        )
        assertEquals(options, roundTrip(FfiConverterTypeStreamTextOptions, options))
    }

    @Test
    fun recordsWithCrossPackageEnumsRoundTrip() {
        val info = DataTrackInfo("TR_1", "pose", true, DataTrackSchemaId("Pose", DataTrackSchemaEncoding.Custom("idl")), DataTrackFrameEncoding.Cbor)
        assertEquals(info, roundTrip(FfiConverterTypeDataTrackInfo, info))
        // ULong.MAX_VALUE checks that the unsigned top bit survives the trip.
        val frame = roundTrip(FfiConverterTypeDataTrackFrame, DataTrackFrame(byteArrayOf(1, 2, 3), ULong.MAX_VALUE))
        // ByteArray equality is by reference, so the payload is compared by content.
        assertTrue(frame.payload.contentEquals(byteArrayOf(1, 2, 3)))
        assertEquals(ULong.MAX_VALUE, frame.userTimestamp)
    }

    @Test
    fun enumsCrossAsOneBasedOrdinals() {
        val buf = ByteBuffer.allocate(4)
        FfiConverterTypeEncryptionType.write(EncryptionType.entries.first(), buf)
        // The first enum entry must be written as the 4-byte int 1 at offset 0.
        assertEquals(1, buf.getInt(0))
    }

    @Test
    fun errorsRoundTripWithTheirFields() {
        val mismatch = roundTrip(FfiConverterTypeDataStreamError, DataStreamException.EncryptionTypeMismatch(EncryptionType.NONE, EncryptionType.GCM))
        // The message is built from both enum fields, so equal text shows both were read back.
        assertEquals("expected=NONE, received=GCM", (mismatch as DataStreamException.EncryptionTypeMismatch).message)
        // Uses the general helper with member references rather than the converter overload.
        val http = roundTrip(TransportException.Http(404u), FfiConverterTypeTransportError::allocationSize, FfiConverterTypeTransportError::write, FfiConverterTypeTransportError::read)
        assertEquals(404.toUShort(), (http as TransportException.Http).status)
        // Subscribe errors are written as the bare tag; the message is only read from Rust.
        val buf = ByteBuffer.allocate(64)
        // A tag written by hand, followed by the message string, as the bytes would arrive from
        // Rust.
        buf.putInt(2)
        uniffi.livekit_datatrack.FfiConverterString.write("late", buf)
        buf.flip()
        assertEquals("late", FfiConverterTypeDataTrackSubscribeError.read(buf).message)
    }
}
