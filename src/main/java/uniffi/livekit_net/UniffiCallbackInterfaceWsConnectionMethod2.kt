/*
 * Signature: a handle, a void-result completion callback, its data and a dropped-callback struct,
 * with no other inputs.
 */
package uniffi.livekit_net

    internal interface UniffiCallbackInterfaceWsConnectionMethod2 : com.sun.jna.Callback {
        fun callback(`uniffiHandle`: Long, `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct, )
    }
