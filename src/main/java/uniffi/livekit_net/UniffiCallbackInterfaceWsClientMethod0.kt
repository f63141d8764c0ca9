/*
 * JNA callback signature taking a handle, url and headers buffers, a Long timeout, a buffer-result
 * completion callback, its data and a dropped-callback struct.
 */
package uniffi.livekit_net

    internal interface UniffiCallbackInterfaceWsClientMethod0 : com.sun.jna.Callback {
        fun callback(`uniffiHandle`: Long, `url`: RustBuffer.ByValue,`headers`: RustBuffer.ByValue,`timeoutMs`: Long,`uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct, )
    }
