/*
 * Runs one coroutine in the given scope that waits in two-second steps until a token is available.
 * It then collects the SSE stream at the configured base URL plus /api/events and re-emits each
 * event to events. After the stream ends or throws, it pauses three seconds and loops, rereading
 * the token and config. start does nothing while a job is active, and stop cancels the job so a
 * later start can launch a new one.
 */
package net.alvorix.hermes.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import net.alvorix.hermes.config.AppConfig
import net.alvorix.hermes.data.HermesEvent
import net.alvorix.hermes.data.SseClient

/**
 * Keeps a single SSE subscription running and republishes its events.
 *
 * Waits while no token is available and reconnects after the stream ends or fails.
 */
class EventsHub(
    private val sseClient: SseClient,
    private val config: () -> AppConfig,
    private val hermesToken: () -> String?,
    private val scope: CoroutineScope,
) {
    /**
     * There is no replay, so events emitted while nothing collects are lost. The buffer lets emit
     * go on without waiting until 128 events are held for slow collectors.
     */
    private val _events = MutableSharedFlow<HermesEvent>(extraBufferCapacity = 128)
    val events: SharedFlow<HermesEvent> = _events

    private var job: Job? = null

    fun start() {
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                val token = hermesToken()
                if (token == null) {
                    delay(2000)
                    continue
                }
                try {
                    val url = config().normalized().hermesBaseUrl + "/api/events"
                    sseClient.events(url, token).collect { ev ->
                        _events.emit(ev)
                    }
                } catch (e: Exception) {
                    // Reconnect after the pause below.
                }
                delay(3000)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
