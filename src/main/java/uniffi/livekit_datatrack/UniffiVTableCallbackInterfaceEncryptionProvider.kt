/*
 * Lays out the native table of function pointers for an encryption provider: a free entry, a clone
 * entry and the encrypt method.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Structure

/**
 * This order is the table's memory layout, so the entries must not be reordered.
 */
@Structure.FieldOrder("uniffiFree", "uniffiClone", "encrypt")
internal open class UniffiVTableCallbackInterfaceEncryptionProvider(
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
    @JvmField internal var uniffiClone: UniffiCallbackInterfaceClone? = null,
    @JvmField internal var encrypt: UniffiCallbackInterfaceEncryptionProviderMethod0? = null,
) : Structure() {
    /**
     * Copies all three entries from another table, which lets a by-value table take the contents
     * of a plain one.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceEncryptionProvider) {
        uniffiFree = other.uniffiFree
        uniffiClone = other.uniffiClone
        encrypt = other.encrypt
    }

    /**
     * The same table passed by value instead of by reference. Each argument defaults to null,
     * which leaves that entry empty.
     */
    class UniffiByValue(
        uniffiFree: UniffiCallbackInterfaceFree? = null,
        uniffiClone: UniffiCallbackInterfaceClone? = null,
        encrypt: UniffiCallbackInterfaceEncryptionProviderMethod0? = null,
    ): UniffiVTableCallbackInterfaceEncryptionProvider(uniffiFree,uniffiClone,encrypt,), Structure.ByValue
}
