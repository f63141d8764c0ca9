package net.alvorix.hermes.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import net.alvorix.hermes.data.CrashCapture
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.RingBus

/**
 * Hand-rolled dependency container holding the app's view-models, API client, events hub
 * and shared coroutine scope.
 */
class AppGraph(
    val auth: AuthViewModel,
    val home: HomeViewModel,
    val api: HermesApi,
    val hub: EventsHub,
    val scope: CoroutineScope,
    val directCall: DirectCallViewModel,
    /** The app-scope ring-cycle coordinator. */
    val coordinator: CallCoordinator,
    val crashCapture: CrashCapture,
    /**
     * Hot signal that a new ringing incoming call landed (its id; null while none rings).
     * Defaults to the process-wide bus.
     */
    val incomingRing: StateFlow<Long?> = RingBus.ringCallId,
    /** The channel id currently on screen, or null when not viewing one. */
    viewingChannelId: Long? = null,
) {
    @Volatile
    var viewingChannelId: Long? = viewingChannelId
}
