package net.alvorix.hermes.ui

import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.GroupItem
import net.alvorix.hermes.data.RoomItem

/** The destinations inside the shell; [HermesApp] keeps the current one. */
sealed interface Route {
    data object Home : Route
    data object ServerSettings : Route
    data object Settings : Route
    data object About : Route
    data object CallHistory : Route

    /** The active direct call. */
    data object Call : Route

    /** A channel's chat. */
    data class Channel(val channel: ChannelItem) : Route

    /** A video room. */
    data class Room(val room: RoomItem) : Route

    /** A stage room: speakers, listeners and requests to speak. */
    data class StageRoom(val room: RoomItem) : Route

    /** A group's call with its chat. */
    data class GroupRoom(val group: GroupItem) : Route
}
