package net.alvorix.hermes.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Process-wide ring signal holding the id of an incoming call, or null
 * when no call is ringing.
 */
object RingBus {
    /**
     * StateFlow keeps only the latest id, so a second ring replaces the first and an equal id
     * emits nothing new.
     */
    private val _ringCallId = MutableStateFlow<Long?>(null)
    val ringCallId: StateFlow<Long?> = _ringCallId

    fun ring(callId: Long) {
        _ringCallId.value = callId
    }

    fun clear() {
        _ringCallId.value = null
    }
}
