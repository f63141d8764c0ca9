/*
 * JNA callback signature receiving callback data and a U32 result by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteU32 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU32.UniffiByValue, )
    }
