/*
 * JNA callback signature taking callback data plus a U64 result struct by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteU64 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU64.UniffiByValue, )
    }
