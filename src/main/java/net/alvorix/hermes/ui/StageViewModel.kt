package net.alvorix.hermes.ui

import io.livekit.android.renderer.SurfaceViewRenderer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import net.alvorix.hermes.data.ApiException
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.HermesEvent
import net.alvorix.hermes.data.StageItem

/**
 * Drives the voice stage: joins the room on request, mirrors participant and
 * publishing state from [CallMedia], runs speaker actions, and listens for pushed
 * events while joined.
 */
class StageViewModel(
    val roomId: Long,
    private val api: HermesApi,
    private val media: CallMedia,
    private val events: Flow<HermesEvent>,
    private val scope: CoroutineScope,
) {
    internal val _state = MutableStateFlow(StageUiState())
    val state: StateFlow<StageUiState> = _state

    // Guards against a second join() while one is in progress or done.
    private var joined = false
    private var eventsJob: Job? = null
    private var joinJob: Job? = null
    // Stage loads asked so far, bumped too when an action's answer is applied; a load's answer
    // is applied only while nothing newer has been asked or applied.
    private var stageLoads = 0

    init {
        // Mirror media state into the UI state whenever it changes.
        scope.launch { media.participants.collect(StageViewModelParticipantsCollector(this@StageViewModel)) }
        scope.launch { media.micEnabled.collect(StageViewModelMicEnabledCollector(this@StageViewModel)) }
        scope.launch { media.cameraEnabled.collect(StageViewModelCameraEnabledCollector(this@StageViewModel)) }
    }

    internal fun syncMedia() {
        val s = _state.value
        // Collectors fire while connecting and after leave(); skipping them then keeps a cleared
        // participant list from being refilled.
        if (!s.connected) return
        _state.value = s.copy(
            participants = media.participants.value,
            micEnabled = media.micEnabled.value,
            cameraEnabled = media.cameraEnabled.value,
        )
    }

    /** Explicitly enters the voice stage. */
    fun join() {
        // joined is set before the coroutine starts, so a repeat call in the same frame is
        // refused; both failure branches clear it so join() can be retried.
        if (joined || _state.value.connecting) return
        joined = true
        // Events start listening before the token fetch, but reloads only happen while joined is
        // true.
        startEvents()
        _state.value = _state.value.copy(connecting = true, error = null, ended = false)
        joinJob = scope.launch {
            try {
                val token = api.roomToken(roomId)
                // Stored before connecting so the toggles are gated correctly as soon as media
                // reports in.
                _state.value = _state.value.copy(grantCanPublish = token.canPublish)
                media.connect(token, video = true)
                _state.value = _state.value.copy(
                    connecting = false,
                    connected = true,
                    participants = media.participants.value,
                    micEnabled = media.micEnabled.value,
                    cameraEnabled = media.cameraEnabled.value,
                )
                // The stage is fetched only after connected is true, so applyStage can adjust
                // publishing.
                loadStage()
            } catch (e: CancellationException) {
                // Left while joining: leave() has already reset the state, and a new join may be on.
                throw e
            } catch (e: ApiException) {
                joined = false
                _state.value = _state.value.copy(connecting = false, connected = false, error = e.message)
            } catch (e: Exception) {
                // Media failures: surface, never fake connected state.
                joined = false
                _state.value = _state.value.copy(
                    connecting = false,
                    connected = false,
                    error = e.message ?: "Could not join the room — check your connection and try again.",
                )
            }
        }
    }

    /** Leaves the stage: stops a join in progress, stops listening for events and disconnects the media. */
    fun leave() {
        joinJob?.cancel()
        joinJob = null
        eventsJob?.cancel()
        eventsJob = null
        joined = false
        // Disconnect errors are ignored so the UI state is always reset to the left state.
        runCatching { media.disconnect() }
        _state.value = _state.value.copy(
            connected = false,
            connecting = false,
            ended = true,
            participants = emptyList(),
            micEnabled = false,
            cameraEnabled = false,
        )
    }

    private fun startEvents() {
        // Prevents a second collector, which would load the stage twice per event.
        if (eventsJob?.isActive == true) return
        eventsJob = scope.launch {
            events.filter { joined }.collect(StageViewModelEventCollector(this@StageViewModel))
        }
    }

    /** Loads current stage state from Hermes rather than trusting a local copy. */
    fun loadStage() {
        val asked = ++stageLoads
        scope.launch {
            try {
                val stage = api.getStage(roomId)
                if (asked == stageLoads) applyStage(stage)
            } catch (e: ApiException) {
                _state.value = _state.value.copy(error = e.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    error = "Could not reach Hermes — the stage may be out of date.",
                )
            }
        }
    }

    /**
     * Compares the permission held before this stage with the new one, so media is only switched
     * on a change; an unchanged permission leaves the user's own mic and camera choices alone.
     */
    private suspend fun applyStage(stage: StageItem) {
        val wasAllowed = _state.value.canPublish
        _state.value = _state.value.copy(stage = stage)
        if (!_state.value.connected) return
        if (!stage.canPublish && wasAllowed) {
            // Each toggle is wrapped on its own so one failing still lets the other run and the
            // state be resynced.
            runCatching { media.setMicrophoneEnabled(false) }
            runCatching { media.setCameraEnabled(false) }
            syncMedia()
        } else if (stage.canPublish && !wasAllowed) {
            runCatching { media.setMicrophoneEnabled(true) }
            runCatching { media.setCameraEnabled(true) }
            syncMedia()
        }
    }

    // ── Speaker actions ──────────────────────────────────────

    fun request() = runAction { api.stageRequest(roomId) }

    fun stepDown() = runAction { api.stageStepdown(roomId) }

    fun approve(userId: Long) = runAction { api.stageApprove(roomId, userId) }

    fun deny(userId: Long) = runAction { api.stageDeny(roomId, userId) }

    fun remove(userId: Long) = runAction { api.stageRemove(roomId, userId) }

    private fun runAction(call: suspend () -> StageItem) {
        // Only one stage action runs at a time.
        val s = _state.value
        // Checked and set before launching, so a second call in the same frame is refused.
        if (s.actionBusy) return
        _state.value = s.copy(actionBusy = true, error = null)
        scope.launch {
            try {
                val item = call()
                // Busy is cleared before applyStage so a slow media toggle does not block the next
                // action.
                _state.value = _state.value.copy(actionBusy = false)
                stageLoads++
                applyStage(item)
            } catch (e: ApiException) {
                _state.value = _state.value.copy(actionBusy = false, error = e.message)
            } catch (e: Exception) {
                _state.value = _state.value.copy(
                    actionBusy = false,
                    error = "Could not reach Hermes — that stage action did not happen.",
                )
            }
        }
    }

    // ── Publishing — gated by canPublish ────────────

    fun toggleMic() {
        if (!_state.value.canPublish) return
        scope.launch {
            // Flips the value reported by media rather than the UI copy, which may lag or be stale
            // while disconnected.
            runCatching { media.setMicrophoneEnabled(!media.micEnabled.value) }
            syncMedia()
        }
    }

    fun toggleCamera() {
        if (!_state.value.canPublish) return
        scope.launch {
            runCatching { media.setCameraEnabled(!media.cameraEnabled.value) }
            syncMedia()
        }
    }

    /** Binds a video renderer to the call media. */
    fun initRenderer(renderer: SurfaceViewRenderer) = media.initRenderer(renderer)
}
