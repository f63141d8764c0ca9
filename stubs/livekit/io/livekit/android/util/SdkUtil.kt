// Stand-in for the LiveKit SDK's util classes the data-track files and dagger factories call,
// written from those callers.
package io.livekit.android.util

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** A coroutine scope that is cancelled by [close]. */
class CloseableCoroutineScope(context: CoroutineContext) : CoroutineScope, Closeable {
    override val coroutineContext: CoroutineContext = context

    override fun close() = coroutineContext.cancel()
}

/**
 * The native livekit_ffi library the uniffi bindings call. Loading goes through JNA and fails
 * where the library is not installed, with the loader's own error.
 */
class UniffiNativeLibrary {
    /** Loads the library and registers the bindings' callbacks, once. */
    fun ensureLoaded() {
        io.livekit.ffi.UniffiLib.hashCode()
    }
}
