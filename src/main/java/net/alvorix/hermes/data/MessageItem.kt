package net.alvorix.hermes.data

import kotlinx.serialization.Serializable

/** One channel message; ids grow with time, so a larger id is a newer message. */
@Serializable
data class MessageItem(
    val id: Long,
    val channelId: Long,
    val authorId: Long = 0,
    val authorName: String = "",
    val body: String = "",
    val createdAt: Long = 0,
)

/** One page of a channel's history, and whether older messages remain. */
data class MessagePage(
    val messages: List<MessageItem>,
    val hasMore: Boolean,
)
