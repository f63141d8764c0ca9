/*
 * JNA callback signature the library calls with a handle and no result.
 */
package uniffi.livekit_net

    internal interface UniffiCallbackInterfaceFree : com.sun.jna.Callback {
        fun callback(`handle`: Long, )
    }
