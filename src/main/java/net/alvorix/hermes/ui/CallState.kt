/*
 * Models call UI states as a closed set, where only Connected and Failed carry data.
 */
package net.alvorix.hermes.ui

/**
 * UI state of a call.
 */
sealed interface CallState {
    data object Idle : CallState
    data object Connecting : CallState
    /**
     * By default there are no participants, and both the mic and the camera are enabled.
     */
    data class Connected(
        val participants: List<ParticipantUi> = emptyList(),
        val micEnabled: Boolean = true,
        val cameraEnabled: Boolean = true,
    ) : CallState
    data object Ended : CallState
    data class Failed(val message: String) : CallState
}
