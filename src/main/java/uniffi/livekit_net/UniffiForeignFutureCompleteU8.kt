/*
 * JNA callback signature receiving callback data and a U8 result by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteU8 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU8.UniffiByValue, )
    }
