package io.livekit.android.room.datatrack

import io.livekit.android.room.datatrack.LocalDataTrack.FrameDropPolicy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.takeWhile

/**
 * Feeds [source] into this track until the track leaves the published state, a terminal
 * error occurs, or the source completes.
 *
 * Returns `success(Unit)` on normal completion (track unpublished or source closed). Each frame
 * is pushed synchronously via [DataTrackFrameSink.tryPush]; when the queue is full the
 * [policy][onQueueFull] picks whether to drop and continue, or fail and return.
 *
 * Errors that callers can act on:
 *  - [DataTrackPushFrameException.QueueFull] — bubbled only when [FrameDropPolicy.FAIL] is passed.
 *  - Any other [DataTrackPushFrameException] — returned as is.
 *  - [DataTrackPushFrameException.Internal] — wraps any other underlying errors.
 */
public suspend fun DataTrackFrameSink.sendFrames(
    source: Flow<DataTrackFrame>,
    onQueueFull: FrameDropPolicy,
): Result<Unit> {
    // Stays null while frames keep flowing. Once sendOne sets it, takeWhile stops before the next
    // frame, so nothing is pushed after a terminal result.
    var outcome: Result<Unit>? = null
    // takeWhile on [isPublished] gives clean termination
    // as soon as the track unpublishes or a terminal outcome is set.
    source
        .takeWhile { isPublished && outcome == null }
        .collect { frame ->
            outcome = sendOne(frame, onQueueFull)
        }
    // A null outcome means the source completed or the track unpublished between frames. Both
    // count as success.
    return outcome ?: Result.success(Unit)
}

/**
 * Pushes one frame. Returns `null` when the caller should keep collecting, `Result` when it
 * should terminate `sendFrames`.
 */
private fun DataTrackFrameSink.sendOne(
    frame: DataTrackFrame,
    onQueueFull: FrameDropPolicy,
): Result<Unit>? {
    // Checked again just before pushing, because publication can end after takeWhile's check.
    if (!isPublished) {
        // Graceful unpublish — drop the rest of the stream.
        return Result.success(Unit)
    }
    // A successful push gives null, so collection continues with the next frame.
    val pushError = tryPush(frame).exceptionOrNull() ?: return null
    return when (pushError) {
        // Track unpublished while we were pushing.
        is DataTrackPushFrameException.TrackUnpublished -> Result.success(Unit)
        is DataTrackPushFrameException.QueueFull -> {
            // Any other policy drops the frame and keeps collecting.
            if (onQueueFull == FrameDropPolicy.FAIL) Result.failure(pushError) else null
        }

        // Any other error is terminal for the stream.
        is DataTrackPushFrameException -> {
            Result.failure(pushError)
        }

        else -> {
            // Non-data-track errors are wrapped as Internal. The original stays as the cause, and
            // a null message becomes "".
            Result.failure(
                DataTrackPushFrameException.Internal(
                    pushError.message.orEmpty(),
                    pushError
                )
            )
        }
    }
}
