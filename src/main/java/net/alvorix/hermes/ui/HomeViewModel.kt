package net.alvorix.hermes.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.alvorix.hermes.data.ApiException
import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.GroupItem
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.HermesEvent
import net.alvorix.hermes.data.MessageItem
import net.alvorix.hermes.data.RoomItem
import net.alvorix.hermes.domain.HomeReducer

/**
 * Loads the channels and subscribes to the [EventsHub] so new messages bump the
 * channel list live.
 */
class HomeViewModel(
    private val api: HermesApi,
    private val hub: EventsHub,
    private val auth: AuthViewModel,
    private val viewingChannelId: () -> Long?,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state

    /** Channels marked read locally, in order; see [refresh]. */
    private val readLocally = mutableListOf<Long>()

    /**
     * Runs for the lifetime of scope; only MessageCreated events change state, all others are
     * ignored.
     */
    init {
        scope.launch {
            hub.events.collect { event ->
                when (event) {
                    is HermesEvent.MessageCreated -> {
                        val incoming = event.message
                        val current = _state.value
                        // Messages for which isOwnEcho holds are dropped before the reducer runs,
                        // so the channel list is left exactly as it was for them.
                        if (isOwnEcho(incoming, current)) return@collect
                        // Read on every event rather than captured once, so the reducer sees
                        // whichever channel is open at the moment the message arrives.
                        val viewing = viewingChannelId()
                        _state.value = current.copy(
                            channels = HomeReducer.applyIncoming(current.channels, incoming, viewing),
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * True for a message the signed-in user posted: the hub echoes it back to its author, and
     * it must not raise an unread badge on the author's own list.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun isOwnEcho(message: MessageItem, state: HomeUiState): Boolean {
        val me = (auth.session.value as? SessionState.SignedIn)?.user?.id ?: return false
        return message.authorId == me
    }

    fun refresh() {
        // A channel read while this refresh is on its way stays read: the counts fetched may be
        // older than the server's read anchor.
        val readsBefore = readLocally.size
        scope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                val channels = api.channels()
                val rooms = api.rooms()
                // Members and groups are optional: a failure here yields null instead of aborting
                // the refresh, while a failure in channels or rooms falls through to the catch
                // blocks and leaves the old lists in place.
                val members = runCatching { api.members() }.getOrNull()
                val groups = runCatching { api.groups() }.getOrNull()
                // The state is re-read here instead of reusing a snapshot from before the awaits,
                // so fields changed meanwhile (for example by a live message) are kept apart from
                // those replaced below.
                val readMeanwhile = readLocally.drop(readsBefore)
                _state.value = _state.value.copy(
                    channels = HomeReducer.sortChannels(
                        channels.map { if (it.id in readMeanwhile) it.copy(unread = 0) else it },
                    ),
                    // Keep the groups we already have if the fetch failed.
                    groups = groups ?: _state.value.groups,
                    rooms = rooms,
                    // Keep whatever members we already have if the fetch failed.
                    members = members ?: _state.value.members,
                    loading = false,
                    loaded = true,
                )
            } catch (e: ApiException) {
                // A 401 hands over to sign-out without clearing loading or setting an error, so
                // loading stays true on this path.
                if (e.status == 401) auth.signOut()
                else _state.value = _state.value.copy(loading = false, error = e.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    loading = false,
                    error = "Could not reach Hermes — pull to try again.",
                )
            }
        }
    }

    /**
     * Load the call history.
     */
    fun loadCallHistory() {
        scope.launch {
            _state.value = _state.value.copy(historyLoading = true, historyError = null)
            try {
                val page = api.calls()
                // The whole history comes back in one call, so it counts as loaded at once.
                _state.value = _state.value.copy(callHistory = page, historyLoading = false, historyLoaded = true)
            } catch (e: ApiException) {
                _state.value = _state.value.copy(historyLoading = false, historyError = e.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    historyLoading = false,
                    historyError = "Could not reach Hermes — pull back and try again.",
                )
            }
        }
    }

    /**
     * Create a new channel. On success the new channel is inserted into the in-memory list
     * immediately and handed to [onCreated]; a failure surfaces [HomeUiState.createError] so
     * the sheet can inline it.
     */
    fun createChannel(name: String, topic: String?, onCreated: (ChannelItem) -> Unit) {
        scope.launch {
            _state.value = _state.value.copy(creating = true, createError = null)
            try {
                val created = api.createChannel(name = name.trim(), topic = topic?.trim())
                // Any existing entry with the same id is removed first, so a channel that already
                // arrived (for example via refresh) is never listed twice; the list is then
                // re-sorted with the new entry.
                _state.value = _state.value.copy(
                    channels = HomeReducer.sortChannels(
                        _state.value.channels.filterNot { it.id == created.id } + created,
                    ),
                    creating = false,
                )
                // Called only after the state holds the new channel, so the callback can rely on
                // finding it in the list.
                onCreated(created)
            } catch (e: ApiException) {
                _state.value = _state.value.copy(creating = false, createError = e.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    creating = false,
                    createError = "Could not reach Hermes — try again.",
                )
            }
        }
    }

    /**
     * Create a room of the given [kind]. On success the room is added to the in-memory
     * list and handed to [onCreated]; a failure surfaces [HomeUiState.roomCreateError].
     */
    fun createRoom(name: String, kind: String, onCreated: (RoomItem) -> Unit) {
        scope.launch {
            _state.value = _state.value.copy(roomCreating = true, roomCreateError = null)
            try {
                val created = api.createRoom(name = name.trim(), kind = kind)
                // Same de-duplication by id as for channels, but rooms are appended at the end
                // without sorting.
                _state.value = _state.value.copy(
                    rooms = _state.value.rooms.filterNot { it.id == created.id } + created,
                    roomCreating = false,
                )
                onCreated(created)
            } catch (e: ApiException) {
                _state.value = _state.value.copy(roomCreating = false, roomCreateError = e.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    roomCreating = false,
                    roomCreateError = "Could not reach Hermes — try again.",
                )
            }
        }
    }

    /**
     * Create a group of the given [kind]. On success the group is added to the in-memory
     * list and handed to [onCreated]; a failure surfaces [HomeUiState.groupCreateError].
     */
    fun createGroup(name: String, kind: String, onCreated: (GroupItem) -> Unit) {
        scope.launch {
            _state.value = _state.value.copy(groupCreating = true, groupCreateError = null)
            try {
                val created = api.createGroup(name = name.trim(), kind = kind)
                // Same de-duplication by id as for rooms; groups are appended at the end without
                // sorting.
                _state.value = _state.value.copy(
                    groups = _state.value.groups.filterNot { it.id == created.id } + created,
                    groupCreating = false,
                )
                onCreated(created)
            } catch (e: ApiException) {
                _state.value = _state.value.copy(groupCreating = false, groupCreateError = e.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    groupCreating = false,
                    groupCreateError = "Could not reach Hermes — try again.",
                )
            }
        }
    }

    fun clearCreateError() {
        _state.value = _state.value.copy(createError = null)
    }

    fun clearGroupCreateError() {
        _state.value = _state.value.copy(groupCreateError = null)
    }

    fun clearRoomCreateError() {
        _state.value = _state.value.copy(roomCreateError = null)
    }

    /**
     * Reset a channel's unread badge locally.
     */
    fun markChannelReadLocally(channelId: Long) {
        readLocally += channelId
        // Only the local copy changes; channels with other ids are passed through untouched, and
        // an unknown id leaves the list as it was.
        _state.value = _state.value.copy(
            channels = _state.value.channels.map {
                if (it.id == channelId) it.copy(unread = 0) else it
            },
        )
    }
}
