/*
 * Models the events the app handles as one closed set of immutable payload types, so a `when` over
 * HermesEvent can match each case exhaustively.
 */
package net.alvorix.hermes.data

sealed interface HermesEvent {
    data class Hello(val userId: Long) : HermesEvent

    data class MessageCreated(val message: MessageItem) : HermesEvent

    data class MessageDeleted(val channelId: Long, val messageId: Long) : HermesEvent

    data class CallIncoming(val call: CallItem) : HermesEvent

    data class CallUpdated(val call: CallItem) : HermesEvent

    data class RoomUpdated(val room: RoomItem) : HermesEvent

    data class GroupCreated(val group: GroupItem) : HermesEvent

    /**
     * The kind of change travels as a plain string rather than as separate subtypes.
     */
    data class ChannelChanged(val kind: String, val channel: ChannelItem) : HermesEvent

    data class StageRequested(
        val roomId: Long,
        val userId: Long,
        val displayName: String,
        val pendingCount: Int,
    ) : HermesEvent

    data class StageUpdated(
        val roomId: Long,
        val cap: Int,
        val speakers: List<StageSpeaker>,
        val pendingCount: Int,
    ) : HermesEvent

    /**
     * Holds the event name and payload as raw strings, giving a fallback for an event with no
     * typed case.
     */
    data class Unknown(val event: String, val data: String) : HermesEvent
}
