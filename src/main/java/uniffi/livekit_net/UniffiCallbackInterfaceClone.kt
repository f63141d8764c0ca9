/*
 * JNA callback signature: takes a handle and returns a Long.
 */
package uniffi.livekit_net

    internal interface UniffiCallbackInterfaceClone : com.sun.jna.Callback {
        @Throws(InternalException::class)
        fun callback(`handle`: Long, ): Long
    }
