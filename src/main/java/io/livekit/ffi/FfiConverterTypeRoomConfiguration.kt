/*
 * Encodes a RoomConfiguration as nine fields in a fixed order, each handled by the converter for
 * its type, with the agents list last through FfiConverterSequenceTypeRoomAgentDispatch.
 * allocationSize sums the field sizes so the buffer can be sized first, and write then emits the
 * fields. read consumes them in the same order and passes them by position to the constructor.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeRoomConfiguration: FfiConverterRustBuffer<RoomConfiguration> {
    override fun read(buf: ByteBuffer): RoomConfiguration {
        // Several UInt fields sit next to each other. If this order and write's order disagreed,
        // nothing would fail; values such as the two playout delays would just be silently
        // swapped.
        return RoomConfiguration(
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceTypeRoomAgentDispatch.read(buf),
        )
    }

    /**
     * This must cover exactly the nine fields that write emits, or the buffer would be sized
     * wrongly for them.
     */
    override fun allocationSize(value: RoomConfiguration) = (
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterUInt.allocationSize(value.`emptyTimeout`) +
            FfiConverterUInt.allocationSize(value.`departureTimeout`) +
            FfiConverterUInt.allocationSize(value.`maxParticipants`) +
            FfiConverterString.allocationSize(value.`metadata`) +
            FfiConverterUInt.allocationSize(value.`minPlayoutDelay`) +
            FfiConverterUInt.allocationSize(value.`maxPlayoutDelay`) +
            FfiConverterBoolean.allocationSize(value.`syncStreams`) +
            FfiConverterSequenceTypeRoomAgentDispatch.allocationSize(value.`agents`)
    )

    override fun write(value: RoomConfiguration, buf: ByteBuffer) {
        FfiConverterString.write(value.`name`, buf)
        FfiConverterUInt.write(value.`emptyTimeout`, buf)
        FfiConverterUInt.write(value.`departureTimeout`, buf)
        FfiConverterUInt.write(value.`maxParticipants`, buf)
        FfiConverterString.write(value.`metadata`, buf)
        FfiConverterUInt.write(value.`minPlayoutDelay`, buf)
        FfiConverterUInt.write(value.`maxPlayoutDelay`, buf)
        FfiConverterBoolean.write(value.`syncStreams`, buf)
        FfiConverterSequenceTypeRoomAgentDispatch.write(value.`agents`, buf)
    }
}
