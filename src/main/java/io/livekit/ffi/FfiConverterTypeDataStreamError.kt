/*
 * Encodes and decodes DataStreamException values to and from a ByteBuffer. Each variant is written
 * as a 4-byte Int tag from 1 to 15, followed by that variant's fields, if it has any. read
 * switches on the tag to rebuild the variant, allocationSize predicts how many bytes write will
 * produce, and write emits the tag and then the fields. All three methods must agree on tag
 * numbers and field order, so adding or renumbering a variant means changing all three together.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

import kotlin.ULong

object FfiConverterTypeDataStreamError : FfiConverterRustBuffer<DataStreamException>{
    /**
     * The tag is consumed first, then any fields in the order write emits them. A tag outside 1 to
     * 15, such as 0 or 16, throws a RuntimeException after the 4 tag bytes have already been
     * consumed.
     */
    override fun read(buf: ByteBuffer): DataStreamException = when(buf.getInt()) {
        1 -> DataStreamException.AlreadyClosed()
        // Reads expected first and received second, the same order write uses for tag 11. Both
        // values have the same type, so swapping the reads would not fail; it would silently
        // exchange the two values.
        2 -> DataStreamException.AbnormalEnd(
            FfiConverterString.read(buf),
            )
        3 -> DataStreamException.Utf8(
            FfiConverterString.read(buf),
            )
        4 -> DataStreamException.InvalidHeader()
        5 -> DataStreamException.MissedChunk()
        6 -> DataStreamException.LengthExceeded()
        7 -> DataStreamException.Incomplete()
        8 -> DataStreamException.SendFailed()
        9 -> DataStreamException.Io(
            FfiConverterString.read(buf),
            )
        10 -> DataStreamException.Internal()
        11 -> DataStreamException.EncryptionTypeMismatch(
            FfiConverterTypeEncryptionType.read(buf),
            FfiConverterTypeEncryptionType.read(buf),
            )
        12 -> DataStreamException.HeaderTooLarge()
        13 -> DataStreamException.PayloadTooLarge()
        14 -> DataStreamException.Decompression()
        15 -> DataStreamException.InvalidFileName()
        else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
    }

    /**
     * Every variant costs 4 bytes for its Int tag plus the encoded size of each field. For
     * example, Io is 4 plus FfiConverterString.allocationSize(reason), and EncryptionTypeMismatch
     * is 4 plus the sizes of both encryption types.
     */
    override fun allocationSize(value: DataStreamException): ULong = when(value) {
        is DataStreamException.AlreadyClosed -> 4UL
        is DataStreamException.AbnormalEnd -> (
            4UL
            + FfiConverterString.allocationSize(value.reason)
            )
        is DataStreamException.Utf8 -> (
            4UL
            + FfiConverterString.allocationSize(value.reason)
            )
        is DataStreamException.InvalidHeader -> 4UL
        is DataStreamException.MissedChunk -> 4UL
        is DataStreamException.LengthExceeded -> 4UL
        is DataStreamException.Incomplete -> 4UL
        is DataStreamException.SendFailed -> 4UL
        is DataStreamException.Io -> (
            4UL
            + FfiConverterString.allocationSize(value.reason)
            )
        is DataStreamException.Internal -> 4UL
        is DataStreamException.EncryptionTypeMismatch -> (
            4UL
            + FfiConverterTypeEncryptionType.allocationSize(value.expected)
            + FfiConverterTypeEncryptionType.allocationSize(value.received)
            )
        is DataStreamException.HeaderTooLarge -> 4UL
        is DataStreamException.PayloadTooLarge -> 4UL
        is DataStreamException.Decompression -> 4UL
        is DataStreamException.InvalidFileName -> 4UL
    }

    /**
     * ByteBuffer.putInt throws BufferOverflowException when fewer than four bytes remain, so the
     * buffer should hold at least allocationSize(value) bytes before this runs.
     */
    override fun write(value: DataStreamException, buf: ByteBuffer) {
        when(value) {
            is DataStreamException.AlreadyClosed -> {
                buf.putInt(1)
                Unit
            }
            is DataStreamException.AbnormalEnd -> {
                buf.putInt(2)
                FfiConverterString.write(value.reason, buf)
            }
            is DataStreamException.Utf8 -> {
                buf.putInt(3)
                FfiConverterString.write(value.reason, buf)
            }
            is DataStreamException.InvalidHeader -> {
                buf.putInt(4)
                Unit
            }
            is DataStreamException.MissedChunk -> {
                buf.putInt(5)
                Unit
            }
            is DataStreamException.LengthExceeded -> {
                buf.putInt(6)
                Unit
            }
            is DataStreamException.Incomplete -> {
                buf.putInt(7)
                Unit
            }
            is DataStreamException.SendFailed -> {
                buf.putInt(8)
                Unit
            }
            is DataStreamException.Io -> {
                buf.putInt(9)
                FfiConverterString.write(value.reason, buf)
            }
            is DataStreamException.Internal -> {
                buf.putInt(10)
                Unit
            }
            is DataStreamException.EncryptionTypeMismatch -> {
                buf.putInt(11)
                FfiConverterTypeEncryptionType.write(value.expected, buf)
                FfiConverterTypeEncryptionType.write(value.received, buf)
            }
            is DataStreamException.HeaderTooLarge -> {
                buf.putInt(12)
                Unit
            }
            is DataStreamException.PayloadTooLarge -> {
                buf.putInt(13)
                Unit
            }
            is DataStreamException.Decompression -> {
                buf.putInt(14)
                Unit
            }
            is DataStreamException.InvalidFileName -> {
                buf.putInt(15)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
