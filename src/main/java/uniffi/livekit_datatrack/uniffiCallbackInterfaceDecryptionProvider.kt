/*
 * Lets the Rust library call a Kotlin DecryptionProvider through a table of three callbacks: free,
 * clone and decrypt. register hands that table to the native init function, so it has to run
 * before Rust invokes any entry. Each callback gets a Long handle and resolves it through
 * FfiConverterTypeDecryptionProvider.handleMap, so clone and free act on the same map that decrypt
 * reads from.
 */
package uniffi.livekit_datatrack

// Foreign callback vtable for DecryptionProvider implementations
internal object uniffiCallbackInterfaceDecryptionProvider {
    /**
     * The arguments are positional, so their order has to match the order the vtable constructor
     * expects.
     */
    internal var vtable: UniffiVTableCallbackInterfaceDecryptionProvider.UniffiByValue =
        UniffiVTableCallbackInterfaceDecryptionProvider.UniffiByValue(
            uniffiFree,
            uniffiClone,
            decrypt,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_datatrack_fn_init_callback_vtable_decryptionprovider(vtable)
    }

    object decrypt : UniffiCallbackInterfaceDecryptionProviderMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `payload`: RustBuffer.ByValue,
            `senderIdentity`: RustBuffer.ByValue,
            `uniffiOutReturn`: uniffi.livekit_common.RustBuffer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val provider = FfiConverterTypeDecryptionProvider.handleMap.get(uniffiHandle)
            // The provider call is wrapped in a lambda so that it runs inside
            // uniffiTraitInterfaceCallWithError.
            val makeCall = {
                provider.decrypt(FfiConverterTypeEncryptedPayload.lift(payload), FfiConverterString.lift(senderIdentity))
            }
            // The decrypted bytes are returned by writing them into the out buffer, not through
            // the function's return value.
            val writeReturn = { value: ByteArray -> uniffiOutReturn.`value` = uniffi.livekit_common.FfiConverterByteArray.lower(value) }
            uniffiTraitInterfaceCallWithError(uniffiCallStatus, makeCall, writeReturn, {e: DecryptionException -> FfiConverterTypeDecryptionError.lower(e)})
        }
    }

    object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(`handle`: Long): Long {
            return FfiConverterTypeDecryptionProvider.handleMap.clone(handle)
        }
    }

    object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(`handle`: Long) {
            FfiConverterTypeDecryptionProvider.handleMap.remove(handle)
        }
    }
}
