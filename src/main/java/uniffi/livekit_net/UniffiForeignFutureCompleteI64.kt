/*
 * JNA callback signature receiving callback data and an I64 result by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteI64 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultI64.UniffiByValue, )
    }
