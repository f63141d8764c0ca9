package net.alvorix.hermes.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.HermesEvent
import net.alvorix.hermes.data.RingBus

/**
 * Собирает входящие звонки из двух источников:
 *  - ringFlow, который передаёт только id звонка:
 *    полный CallItem подтягиваем через `getCall()` и открываем звонок,
 *    если он вернулся со `state == "ringing"`;
 *  - события hub'а (входящий звонок и обновление звонка).
 */
class CallCoordinator(
    private val api: HermesApi,
    private val hub: EventsHub,
    private val directCall: DirectCallViewModel,
    private val scope: CoroutineScope,
    private val ringFlow: StateFlow<Long?> = RingBus.ringCallId,
) {
    private var job: Job? = null
    private var ringJob: Job? = null

    fun start() {
        // Each collector is checked on its own, so calling start() again only relaunches whichever
        // one is not active and never duplicates a running one.
        if (job?.isActive != true) {
            job = scope.launch {
                hub.events.collect { ev ->
                    when (ev) {
                        is HermesEvent.CallIncoming -> directCall.onIncoming(ev.call)
                        is HermesEvent.CallUpdated -> directCall.onCallUpdated(ev.call)
                        else -> {}
                    }
                }
            }
        }
        if (ringJob?.isActive != true) {
            ringJob = scope.launch {
                ringFlow.collect { id ->
                    if (id == null) return@collect
                    // A StateFlow hands its current value to every new collector, so an id left in
                    // place would ring again after stop() and start().
                    RingBus.clear()
                    fetchAndRing(id)
                }
            }
        }
    }

    fun stop() {
        // Jobs launched by onRingIntent are not tracked here, so stop() does not cancel them.
        job?.cancel(); ringJob?.cancel()
        job = null; ringJob = null
    }

    /** Ошибки запроса игнорируются: звонок просто не показывается. */
    private suspend fun fetchAndRing(callId: Long) {
        // Only a call still in state "ringing" is shown; one already answered or ended by then is
        // dropped.
        runCatching { api.getCall(callId) }.getOrNull()?.let { call ->
            if (call.state == "ringing") directCall.onIncoming(call)
        }
    }

    /** Подтягивает звонок по id и показывает его, если он ещё звонит. */
    fun onRingIntent(callId: Long) {
        scope.launch {
            fetchAndRing(callId)
        }
    }
}
