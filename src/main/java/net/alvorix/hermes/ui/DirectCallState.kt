/*
 * Models a direct call as a closed set of states; every state except Idle carries a CallItem,
 * which only Done allows to be null, alongside an optional message.
 */
package net.alvorix.hermes.ui

import net.alvorix.hermes.data.CallItem

sealed interface DirectCallState {
    data object Idle : DirectCallState

    data class Outgoing(val call: CallItem) : DirectCallState

    data class Incoming(val call: CallItem) : DirectCallState

    data class Connecting(val call: CallItem) : DirectCallState

    /**
     * Defaults describe a call just joined: no participants yet, mic and camera both on.
     */
    data class InCall(
        val call: CallItem,
        val participants: List<ParticipantUi> = emptyList(),
        val micEnabled: Boolean = true,
        val cameraEnabled: Boolean = true,
    ) : DirectCallState

    data class Done(
        val call: CallItem?,
        val message: String?,
    ) : DirectCallState
}
