package net.alvorix.hermes.domain

import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.MessageItem

/** The home channel list's rules: live bumps, order and the total badge. */
object HomeReducer {

    /**
     * Apply a live [message]: its channel takes the message time and, unless it is the one on
     * screen ([viewingChannelId]), one more unread. A message for an unknown channel changes
     * nothing. The list comes back sorted.
     */
    fun applyIncoming(channels: List<ChannelItem>, message: MessageItem, viewingChannelId: Long?): List<ChannelItem> {
        if (channels.none { it.id == message.channelId }) return channels
        return sortChannels(
            channels.map {
                if (it.id != message.channelId) it
                else it.copy(
                    lastMessageAt = maxOf(it.lastMessageAt ?: message.createdAt, message.createdAt),
                    // The open channel marks itself read, so it gains no badge.
                    unread = if (it.id == viewingChannelId) it.unread else it.unread + 1,
                )
            },
        )
    }

    /** Latest activity first; channels without messages last; ties by name, case-insensitive. */
    fun sortChannels(channels: List<ChannelItem>): List<ChannelItem> =
        channels.sortedWith(
            compareByDescending<ChannelItem> { it.lastMessageAt ?: Long.MIN_VALUE }
                .thenBy { it.name.lowercase() },
        )

    /** The sum of the channels' unread counts. */
    fun totalBadge(channels: List<ChannelItem>): Int = channels.sumOf { it.unread }
}
