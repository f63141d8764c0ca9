/*
 * JNA callback signature taking a handle, method, url, headers and body buffers, a buffer-result
 * completion callback, its data and a dropped-callback struct.
 */
package uniffi.livekit_net

    internal interface UniffiCallbackInterfaceHttpClientMethod0 : com.sun.jna.Callback {
        fun callback(`uniffiHandle`: Long, `method`: RustBuffer.ByValue,`url`: RustBuffer.ByValue,`headers`: RustBuffer.ByValue,`body`: RustBuffer.ByValue,`uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct, )
    }
