/*
 * Lets the Rust library call a Kotlin EncryptionProvider through a table of free, clone and
 * encrypt callbacks, which register passes to the native init function. Each callback resolves its
 * Long handle through FfiConverterTypeEncryptionProvider.handleMap. encrypt lifts the raw bytes,
 * calls the provider and lowers the EncryptedPayload into the out buffer.
 */
package uniffi.livekit_datatrack

// Foreign callback vtable for EncryptionProvider implementations
internal object uniffiCallbackInterfaceEncryptionProvider {
    internal var vtable: UniffiVTableCallbackInterfaceEncryptionProvider.UniffiByValue =
        UniffiVTableCallbackInterfaceEncryptionProvider.UniffiByValue(
            uniffiFree,
            uniffiClone,
            encrypt,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_datatrack_fn_init_callback_vtable_encryptionprovider(vtable)
    }

    object encrypt : UniffiCallbackInterfaceEncryptionProviderMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `payload`: uniffi.livekit_common.RustBuffer.ByValue,
            `uniffiOutReturn`: RustBuffer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val provider = FfiConverterTypeEncryptionProvider.handleMap.get(uniffiHandle)
            val makeCall = {
                provider.encrypt(uniffi.livekit_common.FfiConverterByteArray.lift(payload))
            }
            val writeReturn = { value: EncryptedPayload -> uniffiOutReturn.`value` = FfiConverterTypeEncryptedPayload.lower(value) }
            // Only EncryptionException is given a converter here, and it is lowered with
            // FfiConverterTypeEncryptionError into the call status.
            uniffiTraitInterfaceCallWithError(uniffiCallStatus, makeCall, writeReturn, {e: EncryptionException -> FfiConverterTypeEncryptionError.lower(e)})
        }
    }

    object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(`handle`: Long): Long {
            // The handle returned here is what Rust uses for the copy it keeps.
            return FfiConverterTypeEncryptionProvider.handleMap.clone(handle)
        }
    }

    object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(`handle`: Long) {
            // Rust calls this when it releases a handle, and the entry is removed from the map.
            FfiConverterTypeEncryptionProvider.handleMap.remove(handle)
        }
    }
}
