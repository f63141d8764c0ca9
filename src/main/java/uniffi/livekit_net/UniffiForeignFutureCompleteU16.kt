/*
 * JNA callback signature taking callback data plus a U16 result struct by value.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureCompleteU16 : com.sun.jna.Callback {
        fun callback(`callbackData`: Long,`result`: UniffiForeignFutureResultU16.UniffiByValue, )
    }
