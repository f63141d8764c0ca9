package net.alvorix.hermes.ui

import io.livekit.android.renderer.SurfaceViewRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.alvorix.hermes.data.ApiException
import net.alvorix.hermes.data.CallItem
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.RoomTokenResult

/**
 * Drives Hermes's one-to-one “direct” calls. It owns the whole outgoing / incoming / in-call /
 * ended flow, the live LiveKit media (via [CallMedia]), and the call-control toggles.
 *
 * Concurrency model: [_state] is a [StateFlow] gated by two checks —
 *  * **Guarded *entry*.** [startCall] / [onIncoming] take the floor only from an [DirectCallState.Idle]
 *    or [DirectCallState.Done] calm (their guard is a check against the current state, not an
 *    atomic compare-and-set); an in-flight attempt (`Outgoing` / `Incoming` / `Connecting`
 *    / `InCall`) keeps the floor and a racing second call or ring is ignored, never clobbering a live call.
 *  * **Cancellable acceptance.** [accept] moves to `Connecting` while it talks to the server; a
 *    terminal outcome reached meanwhile wins. After `answerCall` returns, [_state] is rechecked and
 *    the media is disconnected instead of connected if the call is already `Done` (or dismissed to
 *    `Idle`); after `connect`, [connectMedia] rechecks again before the `Connecting → InCall` transition.
 */
class DirectCallViewModel(
    private val api: HermesApi,
    private val media: CallMedia,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow<DirectCallState>(DirectCallState.Idle)
    val state: StateFlow<DirectCallState> = _state

    // True while a startCall request is on its way to Hermes, when the state is still calm.
    private var placing = false

    init {
        // Mirror the live media (participants, mic, camera) into the in-call state so the UI
        // reacts to remote joins/leaves and the speaking indicators without polling.
        scope.launch {
            // Each flow gets its own coroutine because collecting a StateFlow never completes, so
            // one collect would block the next.
            media.participants.collect(ParticipantsCollector(this@DirectCallViewModel))
        }
        scope.launch {
            media.micEnabled.collect(MicEnabledCollector(this@DirectCallViewModel))
        }
        scope.launch {
            media.cameraEnabled.collect(CameraEnabledCollector(this@DirectCallViewModel))
        }
    }

    /** Copy the current media snapshot into an in-call state; other states are left alone. */
    internal fun syncInCall() {
        val s = _state.value
        if (s is DirectCallState.InCall) {
            // Only an InCall state takes the media snapshot. Other states get it when they move
            // into InCall.
            _state.value = s.copy(
                participants = media.participants.value,
                micEnabled = media.micEnabled.value,
                cameraEnabled = media.cameraEnabled.value,
            )
        }
    }

    /** The call the state machine is currently tracking, or null when calm. */
    fun currentCall(): CallItem? = when (val s = _state.value) {
        is DirectCallState.Outgoing -> s.call
        is DirectCallState.Incoming -> s.call
        is DirectCallState.Connecting -> s.call
        is DirectCallState.InCall -> s.call
        is DirectCallState.Done -> s.call
        DirectCallState.Idle -> null
    }

    // ── Outgoing ───────────────────────────────────────────────────────────────

    /** Place a call to [calleeId] and connect its media. */
    fun startCall(calleeId: Long, mediaType: String) {
        // A new call only starts from Idle or a finished Done call, and is rejected while one is
        // in flight, including one still being placed.
        val s = _state.value
        if (placing || (s !is DirectCallState.Idle && s !is DirectCallState.Done)) return
        // Set before launching because the state stays Idle or Done until createCall returns, so
        // the state check alone would let a quick second tap place a second call.
        placing = true
        scope.launch {
            try {
                // The finally clears the flag whether createCall returns or throws, so a failed
                // attempt never blocks later calls. It clears before Outgoing is written, but the
                // caller's main-thread check sees the flag and state change together.
                val (call, grant) = try { api.createCall(calleeId, mediaType) } finally { placing = false }
                _state.value = DirectCallState.Outgoing(call)
                connectMedia(call, grant)
            } catch (e: ApiException) {
                // No call exists yet, so Done carries a null call. A Done(null) never matches a
                // later ring's id, so it never suppresses one.
                _state.value = DirectCallState.Done(null, e.message)
            } catch (_: Exception) {
                _state.value = DirectCallState.Done(
                    null,
                    "Could not reach Hermes — the call was not placed.",
                )
            }
        }
    }

    // ── Incoming ───────────────────────────────────────────────────────────────

    /**
     * An incoming ring arrived. Record it so the viewer can decide; this does NOT auto-join.
     * A finished ([DirectCallState.Done]) call also yields so a new ring is never ignored.
     */
    fun onIncoming(call: CallItem) {
        val s = _state.value
        // Take the floor only from a calm state, so a duplicate/overlapping ring can never
        // clobber a call already in a live (Outgoing/Connecting/InCall) phase.
        if (s !is DirectCallState.Idle && s !is DirectCallState.Done) return
        // A late second ring of the call just finished (its push and its live event both ring it)
        // is not a new ring.
        if (s is DirectCallState.Done && s.call?.id == call.id) return
        // And only a call that is actually still ringing; anything else would flash up a screen
        // the next event tears down.
        if (call.state != "ringing") return
        _state.value = DirectCallState.Incoming(call)
    }

    /** The parent accepts the incoming ring and joins the LiveKit room. */
    fun accept() {
        val s = _state.value
        if (s !is DirectCallState.Incoming) return
        val call = s.call
        // Enter Connecting right away so a second Accept can't start a parallel connect—but accept()
        // itself never overwrites Done. Cancellation during acceptance wins: the coroutine rechecks
        // _state after answerCall, and connectMedia rechecks it after connect.
        _state.value = DirectCallState.Connecting(call)
        scope.launch {
            try {
                val (answered, grant) = api.answerCall(call.id)
                // The call may have been ended (and even dismissed) while answerCall was in flight.
                // Recheck before moving to Connecting.
                if (_state.value is DirectCallState.Done || _state.value is DirectCallState.Idle) {
                    // The viewer ended or dismissed the call during answerCall, so the grant is
                    // dropped and no room is joined.
                    media.disconnect()
                    return@launch
                }
                // state now "active" — but call in Connecting state for UI continuity.
                _state.value = DirectCallState.Connecting(answered)
                connectMedia(answered, grant)

            } catch (e: ApiException) {
                // A Done reached meanwhile, from a local end or a remote terminal event, keeps its
                // own message.
                if (_state.value !is DirectCallState.Done) {
                    _state.value = DirectCallState.Done(call, e.message)
                }
            } catch (_: Exception) {
                if (_state.value !is DirectCallState.Done) {
                    _state.value =
                    DirectCallState.Done(call, "Could not reach Hermes — the call was not answered.")
                }
            }
        }
    }

    /** The parent declines (or dismisses) the incoming ring. */
    fun decline() {
        val s = _state.value
        if (s !is DirectCallState.Incoming) return
        val call = s.call
        // Done is written before the network call so the screen closes at once. A failed
        // declineCall is ignored.
        _state.value = DirectCallState.Done(call, "You declined the call.")
        // Hang the ring up on the server so the caller stops ringing — best-effort and off the UI path.
        scope.launch { runCatching { api.declineCall(call.id) } }
    }

    // ── Ending ─────────────────────────────────────────────────────────────────

    /**
     * The local viewer ends the current call. Disconnect the media first so the mic stops
     * immediately, then tear down server-side. Ending a ringing call simply declines the ring.
     * An idle/finished call is a no-op.
     */
    fun endCall() {
        val s = _state.value
        if (s is DirectCallState.Idle || s is DirectCallState.Done) return
        // Never null here, because every state except Idle carries a call and Idle and Done have
        // already returned.
        val call = currentCall() ?: return
        if (s is DirectCallState.Incoming) {
            // Hanging up on a ring is a decline.
            decline()
            return
        }
        // A call still Outgoing was never answered, so it reads as cancelled. Connecting and
        // InCall read as ended.
        val endedMessage = if (s is DirectCallState.Outgoing) "Call cancelled." else "Call ended."
        // Media drops before the state change and the server request, so the mic stops even if
        // endCall fails or is slow.
        teardownMedia()
        _state.value = DirectCallState.Done(call, endedMessage)
        scope.launch { runCatching { api.endCall(call.id) } }
    }

    // ── Socket events ──────────────────────────────────────────────────────────

    /**
     * Apply an update for [call] to the tracked call. An `active` update moves an outgoing or
     * connecting call into the live call (or refreshes an in-call payload), terminal states end
     * it, and a `ringing` update refreshes a ringing call.
     */
    fun onCallUpdated(call: CallItem) {
        val s = _state.value
        // An unknown or different call id is ignored, including while Done holds a null call.
        val current = currentCall() ?: return
        if (current.id != call.id) return // not the call we're tracking
        if (s is DirectCallState.Idle || s is DirectCallState.Done) return
        when (call.state) {
            "active" -> {
                // Outgoing or Connecting moves straight into the live call; an InCall just
                // refreshes the call payload. A Done call is terminal — never resurrected here.
                if (s is DirectCallState.Outgoing || s is DirectCallState.Connecting) {
                    // An "active" update can arrive before connect() returns. connectMedia then
                    // finds InCall, matches no branch and leaves it as is.
                    _state.value = DirectCallState.InCall(
                        call,
                        media.participants.value,
                        media.micEnabled.value,
                        media.cameraEnabled.value,
                    )
                } else if (s is DirectCallState.InCall) {
                    _state.value = s.copy(call = call)
                }
            }
            "missed" -> finishRemote(
                call,
                if (s is DirectCallState.Incoming) {
                    "Missed call from ${call.callerName}."
                } else {
                    "${call.calleeName} didn't answer."
                },
            )
            "ended" -> finishRemote(call, "Call ended.")
            "cancelled" -> finishRemote(
                call,
                if (s is DirectCallState.Incoming) {
                    "Missed call from ${call.callerName}."
                } else {
                    "Call cancelled."
                },
            )
            "declined" -> finishRemote(
                call,
                if (s is DirectCallState.Incoming) {
                    "The call was declined."
                } else {
                    "${call.calleeName} declined the call."
                },
            )
            "ringing" -> {
                // Idempotent — refresh a ringing call we're already showing.
                if (s is DirectCallState.Outgoing) _state.value = DirectCallState.Outgoing(call)
                else if (s is DirectCallState.Incoming) _state.value = DirectCallState.Incoming(call)
            }
        }
    }

    /** A remote terminal event: drop media and surface the final state. */
    private fun finishRemote(call: CallItem, message: String) {
        // Media is dropped before Done is published, so no live room outlives the terminal state.
        teardownMedia()
        _state.value = DirectCallState.Done(call, message)
    }

    // ── Call controls ──────────────────────────────────────────────────────────

    /** Toggle the local microphone. */
    fun toggleMic() {
        // The new value is read from micEnabled when the coroutine runs. The state updates through
        // the micEnabled collector, not here, and a failed toggle is swallowed.
        scope.launch { runCatching { media.setMicrophoneEnabled(!media.micEnabled.value) } }
    }

    /** Toggle the local camera. A no-op for a voice call or when no call is tracked. */
    fun toggleCamera() {
        val call = currentCall() ?: return
        // Only the exact media value "voice" blocks the camera. Any other value allows it.
        if (call.media == "voice") return
        scope.launch { runCatching { media.setCameraEnabled(!media.cameraEnabled.value) } }
    }

    /** Bind a [SurfaceViewRenderer] to the active call's video. See [CallMedia.initRenderer]. */
    fun initRenderer(renderer: SurfaceViewRenderer) {
        media.initRenderer(renderer)
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    /** Acknowledge a finished call and return to the calm state. */
    fun dismissDone() {
        // Only a Done state returns to Idle, so a stray dismiss can't cancel a live call. reset()
        // does that unconditionally.
        if (_state.value is DirectCallState.Done) _state.value = DirectCallState.Idle
    }

    /** Reset to calm, tearing down any media. */
    fun reset() {
        teardownMedia()
        // Idle is written after teardown, so a connectMedia still suspended sees Idle and
        // disconnects the room it just joined.
        _state.value = DirectCallState.Idle
    }

    // ── Internals ──────────────────────────────────────────────────────────────

    /**
     * Connect the LiveKit room with [grant] for [call], advancing `Outgoing`/`Connecting → InCall`
     * when the media is live. A connect failure ends a still-pending call with an error message so
     * the user is never stuck "calling".
     */
    private suspend fun connectMedia(call: CallItem, grant: RoomTokenResult) {
        try {
            // Video is requested only when media is exactly "video".
            media.connect(grant, video = call.media == "video")
        } catch (e: Exception) {
            val s = _state.value
            // Cancellation can win while connect() is suspended; then the terminal state is left as is.
            if (s !is DirectCallState.Outgoing && s !is DirectCallState.Connecting) return
            // A newer call may be tracked by now. Its state must not be ended by this call's
            // failure.
            if (currentCall()?.id != call.id) return
            _state.value = DirectCallState.Done(
                call,
                e.message ?: "Could not connect to the call — check your connection and try again.",
            )
            return
        }
        // The call may have been torn down while we were connecting — only enter the live call if
        // we're still waiting on it. If it already ended (or was dismissed or reset), disconnect the
        // media right away.
        val s = _state.value
        when {
            s is DirectCallState.Outgoing && s.call.id == call.id -> {
                _state.value = DirectCallState.InCall(
                    s.call,
                    media.participants.value,
                    media.micEnabled.value,
                    media.cameraEnabled.value,
                )
            }
            s is DirectCallState.Connecting && s.call.id == call.id -> {
                _state.value = DirectCallState.InCall(
                    s.call,
                    media.participants.value,
                    media.micEnabled.value,
                    media.cameraEnabled.value,
                )
            }
            // Disconnect only when the viewer reset, or when this same call has already ended.
            // Other states, including an InCall set by an "active" update, are left alone.
            s is DirectCallState.Idle || (s is DirectCallState.Done && s.call?.id == call.id) -> {
                media.disconnect()
            }
        }
    }

    /** Best-effort local disconnect; never throws (the room may already be gone). */
    private fun teardownMedia() {
        runCatching { media.disconnect() }
    }
}
