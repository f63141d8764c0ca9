/*
 * JNA callback signature taking callback data plus a void result struct by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteVoid : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultVoid.UniffiByValue, )
    }
