/*
 * JNA callback signature receiving callback data and a buffer result by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteRustBuffer : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultRustBuffer.UniffiByValue, )
    }
