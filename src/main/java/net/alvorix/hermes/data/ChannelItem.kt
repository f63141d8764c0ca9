package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

/**
 * Serialized model of one channel; every field but id and name has a default, so a payload may
 * omit them.
 */
@Serializable
data class ChannelItem(
    val id: Long,
    val name: String,
    val topic: String = "",
    val archived: Boolean = false,
    val createdBy: Long = 0,
    /** Unread message count for this channel. */
    val unread: Int = 0,
    /** Time of the latest message, or null when none is known. */
    val lastMessageAt: Long? = null,
)
