/*
 * Handles a dropped foreign future by removing its job from the handle map and cancelling that job
 * unless it has already completed.
 */
package uniffi.livekit_net

import kotlinx.coroutines.Job

internal object uniffiForeignFutureDroppedCallbackImpl: UniffiForeignFutureDroppedCallback {
    override fun callback(handle: Long) {
        val job: Job = uniffiForeignFutureHandleMap.remove(handle)
        if (!job.isCompleted) {
            job.cancel()
        }
    }
}
