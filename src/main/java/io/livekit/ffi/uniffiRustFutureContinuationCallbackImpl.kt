/*
 * Removes the continuation stored under the handle, then resumes it with the native poll result.
 */
package io.livekit.ffi

import kotlin.coroutines.resume

public object uniffiRustFutureContinuationCallbackImpl: UniffiRustFutureContinuationCallback {
    override fun callback(data: Long, pollResult: Byte) {
        val continuation = uniffiContinuationHandleMap.remove(data)
        continuation.resume(pollResult)
    }
}
