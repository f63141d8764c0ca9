/*
 * Converts DataTrackSchemaEncoding values to and from a byte buffer as a 4-byte Int tag from 1 to
 * 9, with a string after the tag only for Custom. The numbering belongs to this enum alone:
 * Protobuf is tag 1 here but tag 3 in the frame-encoding converter. A tag must therefore be read
 * with the converter of the type that wrote it.
 */
package uniffi.livekit_datatrack

import java.nio.ByteBuffer

object FfiConverterTypeDataTrackSchemaEncoding : FfiConverterRustBuffer<DataTrackSchemaEncoding> {
    override fun read(buf: ByteBuffer): DataTrackSchemaEncoding {
        // The tag picks the variant. Tag 9 then reads a string from the bytes that follow, and any
        // other value outside 1..8 throws a RuntimeException.
        return when (buf.getInt()) {
            1 -> DataTrackSchemaEncoding.Protobuf
            2 -> DataTrackSchemaEncoding.Flatbuffer
            3 -> DataTrackSchemaEncoding.Ros1Msg
            4 -> DataTrackSchemaEncoding.Ros2Msg
            5 -> DataTrackSchemaEncoding.Ros2Idl
            6 -> DataTrackSchemaEncoding.OmgIdl
            7 -> DataTrackSchemaEncoding.JsonSchema
            8 -> DataTrackSchemaEncoding.Other
            9 -> DataTrackSchemaEncoding.Custom(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Matches write byte for byte. It gives 4 for each plain variant, and for Custom 4 plus the
     * string's own size, so a buffer sized from this value fits the written bytes.
     */
    override fun allocationSize(value: DataTrackSchemaEncoding) =
        when (value) {
            is DataTrackSchemaEncoding.Protobuf -> 4UL
            is DataTrackSchemaEncoding.Flatbuffer -> 4UL
            is DataTrackSchemaEncoding.Ros1Msg -> 4UL
            is DataTrackSchemaEncoding.Ros2Msg -> 4UL
            is DataTrackSchemaEncoding.Ros2Idl -> 4UL
            is DataTrackSchemaEncoding.OmgIdl -> 4UL
            is DataTrackSchemaEncoding.JsonSchema -> 4UL
            is DataTrackSchemaEncoding.Other -> 4UL
            is DataTrackSchemaEncoding.Custom -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.v1)
                )
            }
        }

    override fun write(value: DataTrackSchemaEncoding, buf: ByteBuffer) {
        when (value) {
            is DataTrackSchemaEncoding.Protobuf -> buf.putInt(1)
            is DataTrackSchemaEncoding.Flatbuffer -> buf.putInt(2)
            is DataTrackSchemaEncoding.Ros1Msg -> buf.putInt(3)
            is DataTrackSchemaEncoding.Ros2Msg -> buf.putInt(4)
            is DataTrackSchemaEncoding.Ros2Idl -> buf.putInt(5)
            is DataTrackSchemaEncoding.OmgIdl -> buf.putInt(6)
            is DataTrackSchemaEncoding.JsonSchema -> buf.putInt(7)
            is DataTrackSchemaEncoding.Other -> buf.putInt(8)
            is DataTrackSchemaEncoding.Custom -> {
                // Writes tag 9 first and then the string, the same order read expects.
                buf.putInt(9)
                FfiConverterString.write(value.v1, buf)
            }
        }
    }
}
