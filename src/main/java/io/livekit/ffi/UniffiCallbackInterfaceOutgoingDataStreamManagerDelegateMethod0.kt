/*
 * JNA callback for asynchronous work that takes a packets buffer and reports completion through
 * the void completion callback with the given callback data. A dropped-callback struct is also
 * passed.
 */
package io.livekit.ffi

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0: Callback {
    fun callback(`uniffiHandle`: Long, `packets`: RustBuffer.ByValue,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
    ): Unit
}
