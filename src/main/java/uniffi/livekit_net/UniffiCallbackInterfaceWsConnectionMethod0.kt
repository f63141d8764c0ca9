/*
 * Signature: a handle, a frame buffer, a void-result completion callback, its data and a
 * dropped-callback struct.
 */
package uniffi.livekit_net

    internal interface UniffiCallbackInterfaceWsConnectionMethod0 : com.sun.jna.Callback {
        fun callback(`uniffiHandle`: Long, `frame`: RustBuffer.ByValue,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct, )
    }
