/*
 * Describes one group entry as a serializable value; fields missing on decode take their defaults.
 */
package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

/**
 * Only id and name must be supplied; roomId and lastMessageAt may be null.
 */
@Serializable
data class GroupItem(
    val id: Long,
    val name: String,
    val kind: String = "text",
    val roomId: Long? = null,
    val channelId: Long = 0,
    val createdBy: Long = 0,
    val unread: Int = 0,
    val lastMessageAt: Long? = null,
    val participants: Int = 0,
)
