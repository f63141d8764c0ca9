/*
 * Lays out the native table of function pointers for a decryption provider: a free entry, a clone
 * entry and the decrypt method.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Structure

/**
 * This order is the table's memory layout, so the entries must not be reordered.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "decrypt")
internal open class UniffiVTableCallbackInterfaceDecryptionProvider(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var decrypt: UniffiCallbackInterfaceDecryptionProviderMethod0? = null,
) : Structure() {
    /**
     * Copies all three entries from another table, which lets a by-value table take the contents
     * of a plain one.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceDecryptionProvider) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        decrypt = other.decrypt
    }

    /**
     * The same table passed by value instead of by reference. Each argument defaults to null,
     * which leaves that entry empty.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        decrypt: UniffiCallbackInterfaceDecryptionProviderMethod0? = null,
    ): UniffiVTableCallbackInterfaceDecryptionProvider(uniffiFree,uniffiClone,decrypt,), Structure.ByValue
}
