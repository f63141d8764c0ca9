/*
 * Holds one snapshot of a channel screen's state: the loaded messages, paging and loading flags, a
 * sending flag, and an optional error text.
 */
package net.alvorix.hermes.ui

import net.alvorix.hermes.data.MessageItem

/**
 * The defaults give the starting state: an initial load in progress, with no messages and no
 * error.
 */
data class ChannelUiState(
    val messages: List<MessageItem> = emptyList(),
    val hasMore: Boolean = false,
    val loadingInitial: Boolean = true,
    val loadingOlder: Boolean = false,
    val sending: Boolean = false,
    val error: String? = null,
)
