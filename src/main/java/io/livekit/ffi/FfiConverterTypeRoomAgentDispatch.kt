/*
 * Serializes a RoomAgentDispatch as five fields in a fixed order, each through the converter for
 * its type: three strings, an int and a string-to-string map. read builds the object from
 * positional arguments, so the constructor's parameter order, read's order and write's order must
 * all agree. allocationSize adds up the same five field sizes so the buffer can be sized before
 * write runs.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeRoomAgentDispatch: FfiConverterRustBuffer<RoomAgentDispatch> {
    override fun read(buf: ByteBuffer): RoomAgentDispatch {
        return RoomAgentDispatch(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterMapStringString.read(buf),
        )
    }

    override fun allocationSize(value: RoomAgentDispatch) = (
            FfiConverterString.allocationSize(value.`agentName`) +
            FfiConverterString.allocationSize(value.`metadata`) +
            FfiConverterInt.allocationSize(value.`restartPolicy`) +
            FfiConverterString.allocationSize(value.`deployment`) +
            FfiConverterMapStringString.allocationSize(value.`attributes`)
    )

    override fun write(value: RoomAgentDispatch, buf: ByteBuffer) {
        FfiConverterString.write(value.`agentName`, buf)
        FfiConverterString.write(value.`metadata`, buf)
        FfiConverterInt.write(value.`restartPolicy`, buf)
        FfiConverterString.write(value.`deployment`, buf)
        FfiConverterMapStringString.write(value.`attributes`, buf)
    }
}
