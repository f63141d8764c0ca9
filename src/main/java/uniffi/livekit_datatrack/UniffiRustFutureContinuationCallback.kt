/*
 * JNA callback that the poll functions invoke with data and a one-byte poll result.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Callback

internal interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(`data`: Long,`pollResult`: Byte,
    );
}
