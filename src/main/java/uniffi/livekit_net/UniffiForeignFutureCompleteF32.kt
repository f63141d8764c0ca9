/*
 * JNA callback signature receiving callback data and an F32 result by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteF32 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultF32.UniffiByValue, )
    }
