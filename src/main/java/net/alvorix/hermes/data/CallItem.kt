package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

/**
 * A call between a caller and a callee, with its room, media kind, state and
 * timestamps.
 */
@Serializable
data class CallItem(
    val id: Long,
    val room: String = "",
    val callerId: Long = 0,
    val callerName: String = "",
    val calleeId: Long = 0,
    val calleeName: String = "",
    val media: String = "video",
    val state: String = "ringing",
    val createdAt: Long = 0,
    val answeredAt: Long? = null,
    val endedAt: Long? = null,
)
