/*
 * Turns SSE text lines into typed HermesEvent values. A Session buffers the current event name and
 * data lines until a blank line, then hands the joined data to parseEvent, which parses it as one
 * JSON object and picks a HermesEvent subtype by event name. One Session must be fed lines in
 * arrival order, while parseEvent holds no state and can be called on its own. Any exception
 * during parsing yields Unknown, so a bad frame does not end the stream.
 */
package net.alvorix.hermes.data

import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * SSE parsing.
 *
 * - `:`-prefixed lines are keep-alive comments — ignored.
 * - `event: <name>` names the next dispatch (default `message` if absent).
 * - Each `data:` line carries part of a JSON object; multi-`data:` events
 *   join with `\n` before parsing.
 * - A blank line dispatches the accumulated event and resets state.
 * - Unknown event names and malformed payloads become [HermesEvent.Unknown].
 */
object SseParser {

    /** Incremental line-fed parser; feed lines in order, collect dispatched events. */
    class Session {
        /**
         * Reset to "message" after every blank line, so an event: line names only the event it
         * precedes.
         */
        private var eventName: String = "message"
        private val data = StringBuilder()

        fun onLine(line: String): HermesEvent? {
            if (line.isEmpty()) {
                // A blank line with no buffered data, such as a second blank line in a row,
                // returns null but still resets the name.
                val event = if (data.isEmpty()) null else parseEvent(eventName, data.toString())
                eventName = "message"
                data.setLength(0)
                return event
            }
            // Comment lines return before field handling, so they never change the buffered name
            // or data.
            if (line.startsWith(":")) return null
            val colon = line.indexOf(':')
            // A line with no colon is a field name with an empty value, so a bare "data" appends
            // an empty string.
            val field = if (colon >= 0) line.substring(0, colon) else line
            var value = if (colon >= 0) line.substring(colon + 1) else ""
            // Only one leading space is stripped: "data:  x" stores " x".
            if (value.startsWith(" ")) value = value.substring(1)
            when (field) {
                "event" -> eventName = value
                "data" -> {
                    // Two lines "data: {\"a\":" and "data: 1}" become "{\"a\":\n1}", which still
                    // parses as JSON.
                    if (data.isNotEmpty()) data.append('\n')
                    data.append(value)
                }
                // id / retry / unknown fields: ignored.
            }
            // Only a blank line ever dispatches an event.
            return null
        }
    }

    /** Parse one dispatched event; malformed frames become [HermesEvent.Unknown]. */
    fun parseEvent(eventName: String, dataJson: String): HermesEvent = try {
        // A payload that is not an object, such as an array, throws here and ends up as Unknown.
        val obj = ApiJson.json.parseToJsonElement(dataJson).jsonObject
        when (eventName) {
            "hello" -> HermesEvent.Hello(obj["userId"]?.jsonPrimitive?.longOrNull ?: 0L)
            "message.created" -> HermesEvent.MessageCreated(
                ApiJson.json.decodeFromJsonElement(
                    MessageItem.serializer(),
                    obj["message"] ?: return HermesEvent.Unknown(eventName, dataJson),
                ),
            )
            "message.deleted" -> HermesEvent.MessageDeleted(
                obj["channelId"]?.jsonPrimitive?.longOrNull ?: 0L,
                obj["messageId"]?.jsonPrimitive?.longOrNull ?: 0L,
            )
            "channel.created", "channel.archived", "channel.updated" -> HermesEvent.ChannelChanged(
                eventName.removePrefix("channel."),
                ApiJson.json.decodeFromJsonElement(
                    ChannelItem.serializer(),
                    obj["channel"] ?: return HermesEvent.Unknown(eventName, dataJson),
                ),
            )
            "stage.updated" -> HermesEvent.StageUpdated(
                obj["roomId"]?.jsonPrimitive?.longOrNull ?: 0L,
                obj["cap"]?.jsonPrimitive?.intOrNull ?: 10,
                obj["speakers"]?.jsonArray?.map {
                    // One malformed speaker throws and turns the whole stage.updated event into
                    // Unknown.
                    ApiJson.json.decodeFromJsonElement(StageSpeaker.serializer(), it)
                } ?: emptyList(),
                obj["pendingCount"]?.jsonPrimitive?.intOrNull ?: 0,
            )
            "room.updated" -> HermesEvent.RoomUpdated(
                ApiJson.json.decodeFromJsonElement(
                    RoomItem.serializer(),
                    obj["room"] ?: return HermesEvent.Unknown(eventName, dataJson),
                ),
            )
            "call.incoming", "call.updated" -> {
                // A missing "call" key returns Unknown from parseEvent itself, not just from this
                // branch.
                val call = ApiJson.json.decodeFromJsonElement(
                    CallItem.serializer(),
                    obj["call"] ?: return HermesEvent.Unknown(eventName, dataJson),
                )
                if (eventName == "call.incoming") HermesEvent.CallIncoming(call)
                else HermesEvent.CallUpdated(call)
            }
            "stage.requested" -> HermesEvent.StageRequested(
                roomId = obj["roomId"]?.jsonPrimitive?.longOrNull ?: 0L,
                userId = obj["userId"]?.jsonPrimitive?.longOrNull ?: 0L,
                displayName = obj["displayName"]?.jsonPrimitive?.contentOrNull ?: "",
                pendingCount = obj["pendingCount"]?.jsonPrimitive?.intOrNull ?: 0,
            )
            "group.created" -> HermesEvent.GroupCreated(
                ApiJson.json.decodeFromJsonElement(
                    GroupItem.serializer(),
                    obj["group"] ?: return HermesEvent.Unknown(eventName, dataJson),
                ),
            )
            else -> HermesEvent.Unknown(eventName, dataJson)
        }
    } catch (_: Exception) {
        // Missing numeric fields elsewhere fall back to defaults such as 0 or a cap of 10, so only
        // structural or decoding failures reach this catch.
        HermesEvent.Unknown(eventName, dataJson)
    }
}
