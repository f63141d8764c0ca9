/*
 * Converts DataTrackFrameEncoding values to and from a byte buffer, marking each variant with a
 * 4-byte Int tag from 1 to 9. Only the Custom variant carries data, a string written straight
 * after its tag. read, write and allocationSize must use the same tag numbers and field order,
 * because bytes written by one side are decoded by the other.
 */
package uniffi.livekit_datatrack

import java.nio.ByteBuffer

object FfiConverterTypeDataTrackFrameEncoding : FfiConverterRustBuffer<DataTrackFrameEncoding> {
    override fun read(buf: ByteBuffer): DataTrackFrameEncoding {
        // Reads the tag first. For Custom (tag 9), the string is read right after the tag from the
        // same buffer position. Any tag outside 1..9 throws a RuntimeException and returns no
        // default.
        return when (buf.getInt()) {
            1 -> DataTrackFrameEncoding.Ros1
            2 -> DataTrackFrameEncoding.Cdr
            3 -> DataTrackFrameEncoding.Protobuf
            4 -> DataTrackFrameEncoding.Flatbuffer
            5 -> DataTrackFrameEncoding.Cbor
            6 -> DataTrackFrameEncoding.Msgpack
            7 -> DataTrackFrameEncoding.Json
            8 -> DataTrackFrameEncoding.Other
            9 -> DataTrackFrameEncoding.Custom(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Returns the byte count that write will produce. That is 4 for each tag-only variant; for
     * Custom it is 4 plus whatever FfiConverterString reports for v1.
     */
    override fun allocationSize(value: DataTrackFrameEncoding) =
        when (value) {
            is DataTrackFrameEncoding.Ros1 -> 4UL
            is DataTrackFrameEncoding.Cdr -> 4UL
            is DataTrackFrameEncoding.Protobuf -> 4UL
            is DataTrackFrameEncoding.Flatbuffer -> 4UL
            is DataTrackFrameEncoding.Cbor -> 4UL
            is DataTrackFrameEncoding.Msgpack -> 4UL
            is DataTrackFrameEncoding.Json -> 4UL
            is DataTrackFrameEncoding.Other -> 4UL
            is DataTrackFrameEncoding.Custom -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.v1)
                )
            }
        }

    override fun write(value: DataTrackFrameEncoding, buf: ByteBuffer) {
        when (value) {
            is DataTrackFrameEncoding.Ros1 -> buf.putInt(1)
            is DataTrackFrameEncoding.Cdr -> buf.putInt(2)
            is DataTrackFrameEncoding.Protobuf -> buf.putInt(3)
            is DataTrackFrameEncoding.Flatbuffer -> buf.putInt(4)
            is DataTrackFrameEncoding.Cbor -> buf.putInt(5)
            is DataTrackFrameEncoding.Msgpack -> buf.putInt(6)
            is DataTrackFrameEncoding.Json -> buf.putInt(7)
            is DataTrackFrameEncoding.Other -> buf.putInt(8)
            is DataTrackFrameEncoding.Custom -> {
                // The tag must come before the string, because read takes them in that order.
                buf.putInt(9)
                FfiConverterString.write(value.v1, buf)
            }
        }
    }
}
