/*
 * JNA callback signature taking callback data plus an F64 result struct by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteF64 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultF64.UniffiByValue, )
    }
