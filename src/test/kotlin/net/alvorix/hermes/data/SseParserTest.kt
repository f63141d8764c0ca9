/*
 * Checks that SseParser turns server-sent-event lines into HermesEvent values. A Session takes
 * lines one at a time and returns an event only when a blank line closes a frame; otherwise it
 * returns null. parseEvent maps an event name and its JSON payload to a typed event. A payload it
 * cannot map becomes Unknown, carrying the name and the raw data, and the following frames still
 * parse.
 */
package net.alvorix.hermes.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SseParserTest {

    /**
     * Runs one fresh Session over all lines in order and keeps only the non-null results, so the
     * list has one entry per frame that produced an event.
     */
    private fun feed(vararg lines: String): List<HermesEvent> {
        val session = SseParser.Session()
        return lines.mapNotNull { session.onLine(it) }
    }

    @Test
    fun framesAreSplitOnBlankLinesWithJoinedDataAndNameReset() {
        // The keep-alive comment frame produces nothing. The two data lines of the second frame
        // are joined into one JSON payload, whatever the id line holds.
        val events = feed(
            ": keep-alive",
            "",
            "event: message.created",
            "id: 9",
            "data: {\"message\":",
            "data:  {\"id\":5,\"channelId\":2,\"authorId\":3,\"authorName\":\"Ana\",\"body\":\"hi\",\"createdAt\":100}}",
            "",
            "data: {\"x\":1}",
            "",
        )
        // Only two events result, because the first blank line closes a frame with no data.
        assertEquals(2, events.size)
        assertEquals(HermesEvent.MessageCreated(MessageItem(5, 2, 3, "Ana", "hi", 100)), events[0])
        // The name does not carry over: the second frame falls back to "message".
        assertEquals(HermesEvent.Unknown("message", "{\"x\":1}"), events[1])
    }

    @Test
    fun eventKindsAreParsed() {
        assertEquals(HermesEvent.Hello(7), SseParser.parseEvent("hello", "{\"userId\":7}"))
        assertEquals(
            HermesEvent.MessageDeleted(2, 5),
            SseParser.parseEvent("message.deleted", "{\"channelId\":2,\"messageId\":5}"),
        )
        // A "channel.*" name becomes ChannelChanged, with the part after the dot as its kind.
        // Fields missing from the channel object take their defaults.
        val archived = SseParser.parseEvent("channel.archived", "{\"channel\":{\"id\":4,\"name\":\"ops\",\"archived\":true}}")
        assertEquals(HermesEvent.ChannelChanged("archived", ChannelItem(4, "ops", archived = true)), archived)
        assertEquals(
            HermesEvent.StageUpdated(3, 4, listOf(StageSpeaker(8, "Bo")), 2),
            SseParser.parseEvent(
                "stage.updated",
                "{\"roomId\":3,\"cap\":4,\"speakers\":[{\"userId\":8,\"displayName\":\"Bo\"}],\"pendingCount\":2}",
            ),
        )
        assertEquals(
            HermesEvent.StageRequested(3, 8, "Bo", 1),
            SseParser.parseEvent("stage.requested", "{\"roomId\":3,\"userId\":8,\"displayName\":\"Bo\",\"pendingCount\":1}"),
        )
        // The call sits under a "call" key; CallItem fields absent from the payload keep their
        // defaults.
        val incoming = SseParser.parseEvent("call.incoming", "{\"call\":{\"id\":11,\"callerId\":8,\"media\":\"audio\"}}")
        assertEquals(HermesEvent.CallIncoming(CallItem(11, callerId = 8, media = "audio")), incoming)
        assertTrue(SseParser.parseEvent("call.updated", "{\"call\":{\"id\":11,\"state\":\"ended\"}}") is HermesEvent.CallUpdated)
        assertTrue(SseParser.parseEvent("room.updated", "{\"room\":{\"id\":1,\"name\":\"r\"}}") is HermesEvent.RoomUpdated)
        assertTrue(SseParser.parseEvent("group.created", "{\"group\":{\"id\":1,\"name\":\"g\"}}") is HermesEvent.GroupCreated)
    }

    @Test
    fun malformedFramesBecomeUnknownWithoutEndingTheStream() {
        // The broken frame keeps its name and raw data "{not json", and the next frame parses
        // normally.
        val events = feed("event: message.created", "data: {not json", "", "event: hello", "data: {\"userId\":1}", "")
        assertEquals(listOf(HermesEvent.Unknown("message.created", "{not json"), HermesEvent.Hello(1)), events)
        // A missing block, a malformed speaker, and a non-object payload all fall back too.
        assertEquals(HermesEvent.Unknown("message.created", "{}"), SseParser.parseEvent("message.created", "{}"))
        // A speaker without userId and displayName makes the whole event Unknown.
        assertTrue(SseParser.parseEvent("stage.updated", "{\"speakers\":[{\"name\":1}]}") is HermesEvent.Unknown)
        // A JSON array instead of an object is not accepted.
        assertTrue(SseParser.parseEvent("hello", "[1]") is HermesEvent.Unknown)
        // A blank line with nothing buffered yields no event.
        assertNull(SseParser.Session().onLine(""))
    }
}
