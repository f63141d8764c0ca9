/*
 * Pairs a handle with a callback that takes a handle, laid out for JNA as a native record.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * Handle and free callback for a foreign future.
 */
@Structure.FieldOrder("handle", "free")
internal open class UniffiForeignFutureDroppedCallbackStruct (
    @JvmField internal var `handle`: Long = 0L,
    @JvmField internal var `free`: UniffiForeignFutureDroppedCallback? = null,
) : Structure() {
    /**
     * By-value subclass so JNA passes the record itself rather than a pointer to it.
     */
    class UniffiByValue(
        `handle`: Long = 0L,
        `free`: UniffiForeignFutureDroppedCallback? = null,
    ): UniffiForeignFutureDroppedCallbackStruct(`handle`,`free`,), Structure.ByValue

    internal fun uniffiSetValue(other: UniffiForeignFutureDroppedCallbackStruct) {
        `handle` = other.`handle`
        `free` = other.`free`
    }

}
