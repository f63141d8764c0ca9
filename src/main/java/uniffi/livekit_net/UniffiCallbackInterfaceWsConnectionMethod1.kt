/*
 * Signature: a handle, a buffer-result completion callback, its data and a dropped-callback
 * struct, with no other inputs.
 */
package uniffi.livekit_net

    internal interface UniffiCallbackInterfaceWsConnectionMethod1 : com.sun.jna.Callback {
        fun callback(`uniffiHandle`: Long, `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct, )
    }
