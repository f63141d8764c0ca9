package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

/**
 * A room's stage as the viewer sees it: who speaks, who asks to, and the viewer's own
 * [myState] (`admin`, `speaker`, `requested` or `listener`).
 */
@Serializable
data class StageItem(
    val roomId: Long = 0,
    /** Most speakers the stage holds at once. */
    val cap: Int = 10,
    val speakers: List<StageSpeaker> = emptyList(),
    /** Pending requests to speak, oldest first. */
    val pending: List<StageSpeaker> = emptyList(),
    val myState: String = "listener",
    /** Whether the viewer may publish audio now. */
    val canPublish: Boolean = false,
)

/** One person on a stage (a speaker or a requester). */
@Serializable
data class StageSpeaker(
    val userId: Long,
    val displayName: String = "",
)
