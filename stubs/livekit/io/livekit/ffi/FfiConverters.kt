// Stand-in for the uniffi primitive and container converters the livekit_ffi bindings call,
// written from their callers. Layout: big-endian numbers, 1-byte booleans, strings and byte
// arrays as an Int length and the bytes, sequences and maps as an Int count and the items,
// optionals as a 1-byte tag (0 absent) and the value; at top level a string is its raw UTF-8.
package io.livekit.ffi

import java.nio.ByteBuffer
import java.time.Duration

object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    override fun lift(value: Byte) = value.toInt() != 0
    override fun lower(value: Boolean): Byte = if (value) 1 else 0
    override fun read(buf: ByteBuffer) = lift(buf.get())
    override fun allocationSize(value: Boolean) = 1UL
    override fun write(value: Boolean, buf: ByteBuffer) { buf.put(lower(value)) }
}

object FfiConverterUByte : FfiConverter<UByte, Byte> {
    override fun lift(value: Byte) = value.toUByte()
    override fun lower(value: UByte) = value.toByte()
    override fun read(buf: ByteBuffer) = lift(buf.get())
    override fun allocationSize(value: UByte) = 1UL
    override fun write(value: UByte, buf: ByteBuffer) { buf.put(value.toByte()) }
}

object FfiConverterInt : FfiConverter<Int, Int> {
    override fun lift(value: Int) = value
    override fun lower(value: Int) = value
    override fun read(buf: ByteBuffer) = buf.getInt()
    override fun allocationSize(value: Int) = 4UL
    override fun write(value: Int, buf: ByteBuffer) { buf.putInt(value) }
}

object FfiConverterLong : FfiConverter<Long, Long> {
    override fun lift(value: Long) = value
    override fun lower(value: Long) = value
    override fun read(buf: ByteBuffer) = buf.getLong()
    override fun allocationSize(value: Long) = 8UL
    override fun write(value: Long, buf: ByteBuffer) { buf.putLong(value) }
}

/** A duration as whole seconds (8 bytes) and the nanoseconds beyond them (4 bytes). */
object FfiConverterDuration : FfiConverterRustBuffer<Duration> {
    /**
     * The nanosecond field is not checked for a negative value here, so a field with its top bit
     * set reads as negative and Duration.ofSeconds folds it into the seconds (5 s and -1 ns give
     * 4.999999999 s); uniffi's Kotlin template rejects a negative nanosecond field instead.
     */
    override fun read(buf: ByteBuffer): Duration {
        val seconds = buf.getLong()
        val nanos = buf.getInt().toLong()
        if (seconds < 0) throw IllegalArgumentException("Duration exceeds minimum or maximum value supported by uniffi")
        return Duration.ofSeconds(seconds, nanos)
    }
    override fun allocationSize(value: Duration) = 12UL
    override fun write(value: Duration, buf: ByteBuffer) {
        if (value.isNegative) throw IllegalArgumentException("Invalid duration, must be non-negative")
        buf.putLong(value.seconds)
        buf.putInt(value.nano)
    }
}

object FfiConverterString : FfiConverter<String, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            val bytes = ByteArray(value.len.toInt())
            // When asByteBuffer gives null, this stub returns len NUL characters (3 gives three),
            // unlike uniffi's generated lift, which uses !! there and throws a
            // NullPointerException.
            value.asByteBuffer()?.get(bytes)
            return bytes.toString(Charsets.UTF_8)
        } finally {
            RustBuffer.free(value)
        }
    }
    /**
     * toByteArray here and in write swaps an unpaired surrogate for '?', so such a string crosses
     * altered, unlike uniffi's generated converter, which encodes with CodingErrorAction.REPORT
     * and throws a CharacterCodingException.
     */
    override fun lower(value: String): RustBuffer.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        val rbuf = RustBuffer.alloc(bytes.size.toULong())
        rbuf.asByteBuffer()!!.put(bytes)
        return rbuf
    }
    override fun read(buf: ByteBuffer): String {
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return bytes.toString(Charsets.UTF_8)
    }
    // Worst case: every UTF-16 unit takes three UTF-8 bytes.
    override fun allocationSize(value: String) = 4UL + value.length.toULong() * 3UL
    override fun write(value: String, buf: ByteBuffer) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        buf.putInt(bytes.size)
        buf.put(bytes)
    }
}

object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray = ByteArray(buf.getInt()).also { buf.get(it) }
    override fun allocationSize(value: ByteArray) = 4UL + value.size.toULong()
    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}

/** An optional [inner] value behind a presence tag. */
open class FfiConverterOptional<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<T?> {
    override fun read(buf: ByteBuffer): T? = if (buf.get().toInt() == 0) null else inner.read(buf)
    override fun allocationSize(value: T?) = 1UL + (value?.let { inner.allocationSize(it) } ?: 0UL)
    override fun write(value: T?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            inner.write(value, buf)
        }
    }
}

/** A list of [inner] values behind their count. */
open class FfiConverterSequence<T>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<List<T>> {
    override fun read(buf: ByteBuffer): List<T> = List(buf.getInt()) { inner.read(buf) }
    override fun allocationSize(value: List<T>) = value.fold(4UL) { size, item -> size + inner.allocationSize(item) }
    override fun write(value: List<T>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { inner.write(it, buf) }
    }
}

/** A map as its entry count, then key and value of each entry in turn. */
open class FfiConverterMap<K, V>(
    private val keyConverter: FfiConverter<K, *>,
    private val valueConverter: FfiConverter<V, *>,
) : FfiConverterRustBuffer<Map<K, V>> {
    override fun read(buf: ByteBuffer): Map<K, V> {
        val count = buf.getInt()
        // Keeps the wire order of the entries.
        return LinkedHashMap<K, V>(count).apply { repeat(count) { put(keyConverter.read(buf), valueConverter.read(buf)) } }
    }
    override fun allocationSize(value: Map<K, V>) =
        value.entries.fold(4UL) { size, (k, v) -> size + keyConverter.allocationSize(k) + valueConverter.allocationSize(v) }
    override fun write(value: Map<K, V>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            keyConverter.write(k, buf)
            valueConverter.write(v, buf)
        }
    }
}

object FfiConverterOptionalULong : FfiConverterOptional<ULong>(FfiConverterULong)
object FfiConverterOptionalUInt : FfiConverterOptional<UInt>(FfiConverterUInt)
object FfiConverterOptionalTypeVideoGrants : FfiConverterOptional<VideoGrants>(FfiConverterTypeVideoGrants)
object FfiConverterSequenceString : FfiConverterSequence<String>(FfiConverterString)
object FfiConverterSequenceTypeBytes : FfiConverterSequence<ByteArray>(FfiConverterByteArray)
object FfiConverterSequenceTypeRoomAgentDispatch : FfiConverterSequence<RoomAgentDispatch>(FfiConverterTypeRoomAgentDispatch)
object FfiConverterSequenceTypeClientCapability : FfiConverterSequence<ClientCapability>(FfiConverterTypeClientCapability)
object FfiConverterMapStringString : FfiConverterMap<String, String>(FfiConverterString, FfiConverterString)

/** Enums cross as their 1-based ordinal. */
object FfiConverterTypeClientCapability : FfiConverterRustBuffer<ClientCapability> {
    override fun read(buf: ByteBuffer) = ClientCapability.entries.getOrNull(buf.getInt() - 1)
        ?: throw RuntimeException("invalid enum value, something is very wrong!!")
    override fun allocationSize(value: ClientCapability) = 4UL
    override fun write(value: ClientCapability, buf: ByteBuffer) { buf.putInt(value.ordinal + 1) }
}
