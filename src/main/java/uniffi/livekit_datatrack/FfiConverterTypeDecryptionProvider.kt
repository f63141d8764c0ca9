package uniffi.livekit_datatrack

import java.nio.ByteBuffer

internal object FfiConverterTypeDecryptionProvider : FfiConverter<DecryptionProvider, Long> {
    internal val handleMap = UniffiHandleMap<DecryptionProvider>()

    /**
     * A Rust-backed provider passes a cloned handle, so the receiver gets its own reference. Any
     * other implementation is stored in handleMap and passed by its handle.
     */
    override fun lower(value: DecryptionProvider): Long {
        if (value is DecryptionProviderImpl) {
            return value.uniffiCloneHandle()
        }
        return handleMap.insert(value)
    }

    override fun lift(value: Long): DecryptionProvider {
        // Check low bit to determine if this is from Rust or Kotlin
        // Peek at bit 0 to determine allocation: even = Rust, odd = Kotlin
        return if ((value and 1L) == 0L) {
            DecryptionProviderImpl(UniffiWithHandle, value)
        } else {
            // Removing means each Kotlin-side handle can be lifted only once.
            handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: DecryptionProvider) = 8UL

    override fun write(value: DecryptionProvider, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
