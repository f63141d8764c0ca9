package io.livekit.ffi

import kotlinx.coroutines.Job

public object uniffiForeignFutureDroppedCallbackImpl: UniffiForeignFutureDroppedCallback {
    override fun callback(handle: Long) {
        // Removing the handle means a second drop for the same handle finds nothing.
        val job: Job = uniffiForeignFutureHandleMap.remove(handle)
        // Cancel the operation if it is still running.
        if (!job.isCompleted) {
            job.cancel()
        }
    }
}
