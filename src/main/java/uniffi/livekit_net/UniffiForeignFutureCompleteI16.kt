/*
 * JNA callback signature receiving callback data and an I16 result by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteI16 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI16.UniffiByValue, )
    }
