package net.alvorix.hermes.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import net.alvorix.hermes.data.ApiException
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.HermesEvent
import net.alvorix.hermes.data.MessageItem
import net.alvorix.hermes.domain.MessagePager

/**
 * One open channel: its message feed, paging, and live updates.
 *
 * Reading: opening the channel and any new arriving message advance the
 * read anchor on the server and drop the local unread badge via
 * [onReadLocally].
 */
class ChannelViewModel(
    val channelId: Long,
    private val api: HermesApi,
    private val hub: EventsHub,
    /** Called with the channel id after the read anchor is advanced, even
     *  when the server call failed. */
    private val onReadLocally: (Long) -> Unit,
    private val scope: CoroutineScope,
) {
    private val pager = MessagePager()
    private val _state = MutableStateFlow(ChannelUiState())
    val state: StateFlow<ChannelUiState> = _state
    private var eventsJob: Job? = null

    /** Highest message id the server has been told has been seen. */
    private var lastMarkedReadId = 0L

    /** Load the newest page, then start collecting live updates. */
    fun start() {
        loadInitial()
        // If collection is still active, start() only re-fetches the newest page and does not add
        // a second collector.
        if (eventsJob?.isActive != true) {
            eventsJob = scope.launch {
                hub.events.collect { event ->
                    when (event) {
                        is HermesEvent.MessageCreated -> {
                            // Only messages of this channel.
                            if (event.message.channelId == channelId &&
                                pager.prependLive(event.message)
                            ) {
                                publish()
                                // This advances the read anchor for each live message that
                                // prependLive accepted into the feed.
                                advanceReadMarker() // it is on screen — keep it read
                            }
                        }
                        is HermesEvent.MessageDeleted -> {
                            // Only deletions in this channel.
                            if (event.channelId == channelId &&
                                pager.applyDelete(event.messageId)
                            ) {
                                publish()
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /** Fetch (or re-fetch) the newest page. */
    fun loadInitial() {
        scope.launch {
            _state.value = _state.value.copy(loadingInitial = true, error = null)
            try {
                // reset replaces everything loaded so far, including older pages and live
                // messages, with the newest page.
                pager.reset(api.messages(channelId, before = null, limit = PAGE_SIZE))
                publish(loadingInitial = false)
                advanceReadMarker()
            } catch (e: ApiException) {
                _state.value = _state.value.copy(loadingInitial = false, error = e.message)
            } catch (e: Exception) {
                // Any other failure becomes an error state, never a crash.
                _state.value = _state.value.copy(
                    loadingInitial = false,
                    error = "Could not reach Hermes — pull back and try again.",
                )
            }
        }
    }

    /** Fetch the page before what is loaded (scroll-up paging). */
    fun loadOlder() {
        // A null cursor means there is nothing older to fetch. The check happens before the
        // launch, so it reads pager state synchronously.
        val cursor = pager.nextCursor() ?: return
        if (_state.value.loadingOlder) return
        scope.launch {
            _state.value = _state.value.copy(loadingOlder = true)
            try {
                pager.addOlder(api.messages(channelId, before = cursor, limit = PAGE_SIZE))
            } catch (_: Exception) {
                // Best-effort: the loaded page stays on screen.
            }
            // This runs on success and failure alike, so loadingOlder is always cleared and the
            // state picks up whatever the pager now holds.
            publish(loadingOlder = false)
        }
    }

    /** Post [body], trimmed, as a Hermes message. Added to the feed locally
     *  on success. */
    fun send(body: String) {
        val text = body.trim()
        // Empty input and a send already in flight are both dropped here, before any coroutine is
        // launched.
        if (text.isEmpty() || _state.value.sending) return
        scope.launch {
            _state.value = _state.value.copy(sending = true, error = null)
            try {
                // The server's returned message goes into the feed through prependLive. Its result
                // is ignored here because publish runs regardless.
                pager.prependLive(api.postMessage(channelId, text))
                publish(sending = false)
                advanceReadMarker()
            } catch (e: ApiException) {
                _state.value = _state.value.copy(sending = false, error = e.message)
            } catch (_: Exception) {
                _state.value = _state.value.copy(
                    sending = false,
                    error = "Could not reach Hermes — the message was not sent.",
                )
            }
        }
    }

    /** Delete [message] on the server, then apply the deletion to the
     *  loaded feed. */
    fun delete(message: MessageItem) {
        scope.launch {
            try {
                api.deleteMessage(message.id)
                // The local feed changes only after the server accepts the delete. A failure
                // leaves the message on screen and sets the error.
                if (pager.applyDelete(message.id)) publish()
            } catch (e: ApiException) {
                _state.value = _state.value.copy(error = e.message)
            } catch (_: Exception) {
                _state.value = _state.value.copy(
                    error = "Could not reach Hermes — the message was not deleted.",
                )
            }
        }
    }

    /** Advance the channel's read anchor to the newest loaded message.
     *  Best-effort: a failed server call still clears the local badge. */
    private fun advanceReadMarker() {
        // The feed is ordered newest first, so the first item is the newest one loaded. An empty
        // feed marks nothing.
        val newestId = pager.messages.firstOrNull()?.id ?: return
        // Ids at or below the last marked one are skipped, so repeated triggers send no extra
        // server call. This relies on newer messages having larger ids.
        if (newestId <= lastMarkedReadId) return
        // This is set before the launch so a second call that arrives while markRead is still in
        // flight does not mark the same id again.
        lastMarkedReadId = newestId
        scope.launch {
            // runCatching swallows any failure, so onReadLocally still runs. The badge clears even
            // when the server anchor did not move.
            runCatching { api.markRead(channelId, newestId) }
            onReadLocally(channelId)
        }
    }

    /**
     * Each flag defaults to its current value, so a caller only passes the flags it wants to
     * change.
     */
    private fun publish(
        loadingInitial: Boolean = _state.value.loadingInitial,
        loadingOlder: Boolean = _state.value.loadingOlder,
        sending: Boolean = _state.value.sending,
    ) {
        _state.value = _state.value.copy(
            messages = pager.messages,
            hasMore = pager.hasMore,
            loadingInitial = loadingInitial,
            loadingOlder = loadingOlder,
            sending = sending,
        )
    }

    /** Stop watching: cancel live collection. Idempotent. */
    fun stop() {
        // Only the live collection stops. Launched loads, sends and deletes keep running in the
        // scope.
        eventsJob?.cancel()
        eventsJob = null
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
