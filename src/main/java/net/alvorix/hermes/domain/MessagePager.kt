package net.alvorix.hermes.domain

import net.alvorix.hermes.data.MessageItem
import net.alvorix.hermes.data.MessagePage

/**
 * A channel's loaded feed, newest first: the newest page, older pages below it and live
 * messages on top, each message once. Relies on newer messages having larger ids.
 */
class MessagePager {
    /** The loaded messages, newest first. */
    var messages: List<MessageItem> = emptyList()
        private set

    /** Whether the server holds messages older than the last loaded one. */
    var hasMore: Boolean = false
        private set

    /** Replace everything with the newest [page]. */
    fun reset(page: MessagePage) {
        messages = page.messages.distinctBy { it.id }.sortedByDescending { it.id }
        hasMore = page.hasMore
    }

    /** Append an older [page] below the loaded messages, skipping any already held. */
    fun addOlder(page: MessagePage) {
        val known = messages.mapTo(HashSet()) { it.id }
        messages = messages + page.messages.filter { it.id !in known }.sortedByDescending { it.id }
        hasMore = page.hasMore
    }

    /**
     * Put a live or just-sent [message] on top. Returns false when it is already held, as when
     * the live echo of a sent message arrives.
     */
    fun prependLive(message: MessageItem): Boolean {
        if (messages.any { it.id == message.id }) return false
        messages = listOf(message) + messages
        return true
    }

    /** Drop the message [messageId]; returns whether it was held. */
    fun applyDelete(messageId: Long): Boolean {
        val kept = messages.filterNot { it.id == messageId }
        if (kept.size == messages.size) return false
        messages = kept
        return true
    }

    /** The `before` cursor for the next older page: the oldest loaded id, or null when none remain. */
    fun nextCursor(): Long? = if (hasMore) messages.lastOrNull()?.id else null
}
