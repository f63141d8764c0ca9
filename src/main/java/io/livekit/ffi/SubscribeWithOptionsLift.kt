/*
 * Turns a raw native handle into a DataTrackStream through its FFI converter.
 */
package io.livekit.ffi

internal object SubscribeWithOptionsLift: (Long) -> DataTrackStream {
    override fun invoke(handle: Long): DataTrackStream {
        return FfiConverterTypeDataTrackStream.lift(handle)
    }
}
