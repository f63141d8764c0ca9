/*
 * JNA callback signature taking callback data plus an I8 result struct by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteI8 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI8.UniffiByValue, )
    }
