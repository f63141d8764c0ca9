/*
 * Serializes a LogForwardEntry field by field, handing each field to its own converter.
 */
package io.livekit.ffi

import java.nio.ByteBuffer

public object FfiConverterTypeLogForwardEntry: FfiConverterRustBuffer<LogForwardEntry> {
    /**
     * Fields are read in the fixed order level, target, file, line, message, and write must keep
     * the same order because the buffer holds no field names.
     */
    override fun read(buf: ByteBuffer): LogForwardEntry {
        return LogForwardEntry(
            level = FfiConverterTypeLogForwardLevel.read(buf),
            target = FfiConverterString.read(buf),
            file = FfiConverterOptionalString.read(buf),
            `line` = FfiConverterOptionalUInt.read(buf),
            `message` = FfiConverterString.read(buf),
        )
    }

    /**
     * The size is the sum of the five field converters' sizes, so it follows whatever each one
     * reports, including for a null file or line.
     */
    override fun allocationSize(value: LogForwardEntry) = (
            FfiConverterTypeLogForwardLevel.allocationSize(value.`level`) +
            FfiConverterString.allocationSize(value.`target`) +
            FfiConverterOptionalString.allocationSize(value.`file`) +
            FfiConverterOptionalUInt.allocationSize(value.`line`) +
            FfiConverterString.allocationSize(value.`message`)
    )

    override fun write(value: LogForwardEntry, buf: ByteBuffer) {
        FfiConverterTypeLogForwardLevel.write(value.`level`, buf)
        FfiConverterString.write(value.`target`, buf)
        FfiConverterOptionalString.write(value.`file`, buf)
        FfiConverterOptionalUInt.write(value.`line`, buf)
        FfiConverterString.write(value.`message`, buf)
    }
}
