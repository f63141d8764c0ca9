/*
 * Tests DataTrackStream's flow and the sendFrames extension on DataTrackFrameSink using two
 * in-memory fakes. ChannelStream returns null from next() once its channel is closed and drained.
 * Sink records each pushed payload byte and can fail, or stop being published, at chosen push
 * counts. Every frame carries a single byte, so the recorded lists show exactly which frames got
 * through.
 */
package io.livekit.android.room.datatrack

import io.livekit.android.room.datatrack.LocalDataTrack.FrameDropPolicy
import io.livekit.ffi.DataTrackStreamInterface
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DataTrackFlowTest {
    // Frames Rust would hand out; closing the channel is the end of the stream.
    private class ChannelStream : DataTrackStreamInterface {
        val frames = Channel<io.livekit.ffi.DataTrackFrame>(Channel.UNLIMITED)
        /**
         * Buffered frames are still delivered after close; null comes back only once the channel
         * is closed and empty.
         */
        override suspend fun next() = frames.receiveCatching().getOrNull()
    }

    /**
     * Builds an FFI frame with a one-byte payload and a null user timestamp.
     */
    private fun ffiFrame(b: Byte) = io.livekit.ffi.DataTrackFrame(byteArrayOf(b), null)

    @Test
    fun flowEndsAtEndOfStreamAndOnClose() = runBlocking {
        val ended = ChannelStream()
        ended.frames.send(ffiFrame(1))
        ended.frames.send(ffiFrame(2))
        ended.frames.close()
        // The timeout makes a flow that never completes fail the test instead of hanging.
        val received = withTimeout(5_000) { DataTrackStream(ended).flow.toList() }
        assertEquals(listOf(1.toByte(), 2.toByte()), received.map { it.payload.single() })

        val open = ChannelStream()
        val stream = DataTrackStream(open)
        val collected = async { stream.flow.toList() }
        // yield lets the collector start and suspend in next() on the empty channel before
        // close(). The flow must then end with no frames.
        yield()
        stream.close()
        assertEquals(emptyList<DataTrackFrame>(), withTimeout(5_000) { collected.await() })
    }

    // Records pushes; fails them as told and unpublishes after [publishedFor] pushes.
    private class Sink(val publishedFor: Int = Int.MAX_VALUE, val fail: (Int) -> Throwable? = { null }) : DataTrackFrameSink {
        val pushed = mutableListOf<Int>()
        // With publishedFor = 2, the sink reports unpublished once two frames are recorded, so
        // sendFrames must stop before frame 3.
        override val isPublished get() = pushed.size < publishedFor
        override fun tryPush(frame: DataTrackFrame): Result<Unit> {
            pushed += frame.payload.single().toInt()
            // fail receives the 1-based count of pushes so far, including this one.
            return fail(pushed.size)?.let { Result.failure(it) } ?: Result.success(Unit)
        }
    }

    private fun frames(n: Int) = (1..n).map { DataTrackFrame(byteArrayOf(it.toByte())) }.asFlow()

    @Test
    fun sendFramesStopsOnUnpublishAndFollowsTheQueueFullPolicy() = runBlocking {
        val unpublishing = Sink(publishedFor = 2)
        assertTrue(unpublishing.sendFrames(frames(5), FrameDropPolicy.FAIL).isSuccess)
        assertEquals(listOf(1, 2), unpublishing.pushed)

        // Only the second push reports a full queue. Under DROP, frame 2 is skipped and 3 and 4
        // still go out; under FAIL, sending stops at 2 and returns that exception.
        val full = { n: Int -> if (n == 2) DataTrackPushFrameException.QueueFull() else null }
        val dropping = Sink(fail = full)
        assertTrue(dropping.sendFrames(frames(4), FrameDropPolicy.DROP).isSuccess)
        assertEquals(listOf(1, 2, 3, 4), dropping.pushed)

        val failing = Sink(fail = full)
        val result = failing.sendFrames(frames(4), FrameDropPolicy.FAIL)
        assertTrue(result.exceptionOrNull() is DataTrackPushFrameException.QueueFull)
        assertEquals(listOf(1, 2), failing.pushed)
    }

    @Test
    fun sendFramesWrapsForeignErrorsAsInternal() = runBlocking {
        val cause = IllegalStateException("boom")
        // A throwable that is not a push exception must come back as Internal, keeping the
        // original message and cause.
        val error = Sink(fail = { cause }).sendFrames(flowOf(DataTrackFrame(byteArrayOf(0))), FrameDropPolicy.DROP).exceptionOrNull()
        assertTrue(error is DataTrackPushFrameException.Internal)
        assertEquals("boom", error!!.message)
        assertSame(cause, error.cause)
    }
}
