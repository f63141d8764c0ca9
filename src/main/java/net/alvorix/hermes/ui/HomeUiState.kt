/*
 * Immutable home-screen state that holds lists of channels, groups, rooms, members and call
 * history. The main load, the history load and each create action (channel, room, group) each keep
 * their own progress and error fields, so they are tracked independently.
 */
package net.alvorix.hermes.ui

import net.alvorix.hermes.data.CallItem
import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.GroupItem
import net.alvorix.hermes.data.MemberItem
import net.alvorix.hermes.data.RoomItem
import net.alvorix.hermes.domain.HomeReducer

data class HomeUiState(
    val channels: List<ChannelItem> = emptyList(),
    val groups: List<GroupItem> = emptyList(),
    val rooms: List<RoomItem> = emptyList(),
    val members: List<MemberItem> = emptyList(),
    val callHistory: List<CallItem> = emptyList(),
    val historyLoading: Boolean = false,
    val historyLoaded: Boolean = false,
    val historyError: String? = null,
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val error: String? = null,
    val createError: String? = null,
    val creating: Boolean = false,
    val roomCreateError: String? = null,
    val roomCreating: Boolean = false,
    val groupCreateError: String? = null,
    val groupCreating: Boolean = false,
) {
    /**
     * Recomputed from channels by HomeReducer on every read.
     */
    val totalBadge: Int get() = HomeReducer.totalBadge(channels)
}
