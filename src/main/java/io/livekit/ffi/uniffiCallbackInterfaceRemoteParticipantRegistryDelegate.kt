/*
 * Lets native code call a Kotlin RemoteParticipantRegistryDelegate through a table of callback
 * objects that register passes to the library. Native calls carry a handle, and each entry
 * resolves it through FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap, the state all
 * entries share. The free and clone entries remove or duplicate handles in that map. Each method
 * lifts its arguments from RustBuffer, calls the delegate and lowers the result into an out
 * parameter.
 */
package io.livekit.ffi

import com.sun.jna.ptr.IntByReference

public object uniffiCallbackInterfaceRemoteParticipantRegistryDelegate {
    /**
     * Arguments are positional, so their order must match the parameters of the by-value struct's
     * constructor.
     */
    internal var vtable = UniffiVTableCallbackInterfaceRemoteParticipantRegistryDelegate.UniffiByValue(
        uniffiFree,
        uniffiClone,
        remoteClientProtocol,
        remoteCapabilities,
        remoteIdentities
    )

    internal fun register(lib: UniffiLib) {
        lib.uniffi_livekit_ffi_fn_init_callback_vtable_remoteparticipantregistrydelegate(vtable)
    }

    public object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long)  {
            // After removal, the map no longer resolves this handle to a delegate.
            FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.remove(handle)
        }
    }

    public object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.clone(handle)
        }
    }

    public object remoteClientProtocol: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0 {
        override fun callback(
                uniffiHandle: Long,
                `identity`: RustBuffer.ByValue,
                uniffiOutReturn: IntByReference,
                uniffiCallStatus: UniffiRustCallStatus, 
        ) {
            val uniffiObj = FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.get(uniffiHandle)
            // The identity arrives as a RustBuffer and is lifted to a String before the delegate
            // sees it.
            val makeCall = { ->
                uniffiObj.`remoteClientProtocol`(FfiConverterString.lift(`identity`),)
            }
            val writeReturn = { value: Int -> uniffiOutReturn.setValue(FfiConverterInt.lower(value))}
            // The call status is passed along with both lambdas, so the outcome reaches native
            // code through it rather than through a return value.
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    public object remoteCapabilities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1 {
        override fun callback(
                uniffiHandle: Long,
                `identity`: RustBuffer.ByValue,
                uniffiOutReturn: RustBuffer,
                uniffiCallStatus: UniffiRustCallStatus, 
        ) {
            val uniffiObj = FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`remoteCapabilities`(FfiConverterString.lift(`identity`),)
            }
            // The whole list is lowered into a single buffer that becomes the out parameter's
            // value.
            val writeReturn = { value: List<ClientCapability> -> uniffiOutReturn.setValue(FfiConverterSequenceTypeClientCapability.lower(value))}
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }

    public object remoteIdentities: UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2 {
        override fun callback(
                uniffiHandle: Long,
                uniffiOutReturn: RustBuffer,
                uniffiCallStatus: UniffiRustCallStatus, 
        ) {
            val uniffiObj = FfiConverterTypeRemoteParticipantRegistryDelegate.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`remoteIdentities`()
            }
            val writeReturn = { value: List<String> -> uniffiOutReturn.setValue(FfiConverterSequenceString.lower(value))}
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }
}
