/*
 * JNA callback signature invoked with a single handle and returning nothing.
 */
package uniffi.livekit_net

    internal interface UniffiForeignFutureDroppedCallback : com.sun.jna.Callback {
        fun callback(`handle`: Long, )
    }
