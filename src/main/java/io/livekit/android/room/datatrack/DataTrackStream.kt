package io.livekit.android.room.datatrack

import io.livekit.android.util.CloseableCoroutineScope
import io.livekit.ffi.DataTrackStreamInterface
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.*

/**
 * A stream of incoming frames from a remote data track.
 *
 * Obtain an instance from [RemoteDataTrack.subscribe], then either
 * iterate asynchronously using [next] or obtain a [Flow] via [flow]
 */
class DataTrackStream(
    private val impl: DataTrackStreamInterface,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : AutoCloseable {

    private val coroutineScope = CloseableCoroutineScope(dispatcher + SupervisorJob())
    private val closed: MutableStateFlow<Boolean> = MutableStateFlow(false)
    // Shared with a replay of one, so a late subscriber first receives either Started or the last
    // frame that was already delivered. Started is emitted first so that a new subscriber whose
    // index-0 item is Started never loses a real frame.
    private val drainItems = flow {
        emit(DrainItem.Started)
        var frame = next()
        while (frame != null) {
            emit(DrainItem.Frame(frame))
            frame = next()
        }
        emit(DrainItem.Ended)
    }.shareIn(coroutineScope, SharingStarted.WhileSubscribed(), 1)

    /**
     * Iterate over received frames as a [Flow]
     *
     * The flow completes when the underlying stream is closed, for example
     * because the remote track was unpublished.
     *
     * The flow is lightweight, meaning there's no problem with it being
     * for ex. flatMapLatest'd into.
     */
    val flow: Flow<DataTrackFrame> = merge(
        drainItems.withIndex()
            .transform<IndexedValue<DrainItem>, DataTrackFrame?> {
                // The first item a subscriber sees may be a replayed frame that was already delivered; skip it.
                when (it.value) {
                    DrainItem.Started -> return@transform
                    is DrainItem.Frame -> if (it.index > 0) emit((it.value as DrainItem.Frame).frame)
                    // Ended becomes null, the sentinel that makes takeWhile complete the flow.
                    DrainItem.Ended -> emit(null)
                }
            },
        closed.filter { it }.map { null },
    )
        .takeWhile { it != null }
        .filterNotNull()

    /**
     * Wait for the next incoming frame from the remote track.
     *
     * Returns `null` when the underlying stream is closed, for example
     * because the remote track was unpublished.
     */
    suspend fun next(): DataTrackFrame? {
        return impl.next()?.let { DataTrackFrame(it) }
    }

    // The shared flow never completes by itself, so closed is set before the scope is cancelled.
    // That lets active collectors end through the closed branch.
    override fun close() {
        closed.value = true
        coroutineScope.close()
        (impl as? AutoCloseable)?.close()
    }

    private sealed interface DrainItem {
        object Started : DrainItem

        class Frame(val frame: DataTrackFrame) : DrainItem

        object Ended : DrainItem
    }
}
