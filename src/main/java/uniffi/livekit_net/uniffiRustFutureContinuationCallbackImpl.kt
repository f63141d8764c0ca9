/*
 * Resumes the coroutine waiting on a Rust future by removing its continuation from the map and
 * passing it the poll result.
 */
package uniffi.livekit_net

import kotlin.coroutines.resume

internal object uniffiRustFutureContinuationCallbackImpl: UniffiRustFutureContinuationCallback {
    override fun callback(continuationHandle: Long, pollResult: Byte) {
        uniffiContinuationHandleMap.remove(continuationHandle).resume(pollResult)
    }
}
