/*
 * JNA callback signature taking callback data plus an I32 result struct by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteI32 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI32.UniffiByValue, )
    }
