package net.alvorix.hermes.ui

import net.alvorix.hermes.data.StageItem

/**
 * UI state for the stage screen. The fetched [stage] drives the rendered roles/states;
 * [grantCanPublish] is the fallback used while no stage has been fetched.
 */
data class StageUiState(
    val stage: StageItem? = null,
    /** From a grant start: the granted role can publish when the fetch hasn't landed yet. */
    val grantCanPublish: Boolean = false,
    val participants: List<ParticipantUi> = emptyList(),
    val micEnabled: Boolean = false,
    val cameraEnabled: Boolean = false,
    val connecting: Boolean = false,
    val connected: Boolean = false,
    val ended: Boolean = false,
    val error: String? = null,
    /** Guards re-entrant actions. */
    val actionBusy: Boolean = false,
) {
    /** Whether this viewer can publish — the stage's answer, else the grant's. */
    val canPublish: Boolean get() = stage?.canPublish ?: grantCanPublish

    /** The current user's state in the stage, or null when no stage is loaded. */
    val myState: String? get() = stage?.myState
}
