/*
 * Exercises HermesApi against the shared backend, signed in as alice (admin) and bob. Each test
 * checks results and also the HTTP status of refusals. The tests cover sessions, channels with
 * paging, unread counts and deletion, rooms, groups and media grants, the call states, stage
 * requests, and the live event stream read through SseClient. Most checks depend on earlier steps
 * in the same test, such as unread counts after posts or the order of the call history.
 */
package net.alvorix.hermes.data

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.alvorix.hermes.data.Backend.config
import net.alvorix.hermes.data.Backend.transport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** HermesApi's routes and the live event stream, through the app's clients over HTTP. */
class HermesApiTest {
    /**
     * JUnit builds a new instance for each test, so every test signs in again and opens fresh
     * sessions for alice and bob.
     */
    private val aliceSession = Backend.open("alice")
    private val bobSession = Backend.open("bob")
    private val a = Backend.api(aliceSession)
    private val b = Backend.api(bobSession)
    private val me = aliceSession.user
    private val bobUser = bobSession.user

    /** The [ApiException] status [block] fails with. */
    private fun refused(block: suspend () -> Any?): Int =
        (runCatching { runBlocking { block() } }.exceptionOrNull() as ApiException).status

    /**
     * An API with no Hermes token gets 401 for a forged device token but opens a session from a
     * real one. After closeSession, that session's token is refused.
     */
    @Test
    fun sessionOpensFromADeviceTokenAndCloses() = runBlocking {
        val anon = HermesApi(transport, { config }, { "" })
        assertEquals(401, refused { anon.openSession("forged") })
        val opened = anon.openSession(Backend.commandToken("bob"))
        val api = HermesApi(transport, { config }) { opened.hermesToken }
        assertEquals("bob", api.me().displayName)
        assertFalse(api.me().isAdmin)
        api.closeSession()
        assertEquals(401, refused { api.me() })
    }

    /**
     * Channel names may not be blank (400) and clash regardless of case, so bob's Paging is
     * refused against paging (409). bob's three posts count as unread for alice but not for bob,
     * and lastMessageAt equals the newest post's time.
     */
    @Test
    fun channelsPagesUnreadAndDeletes() = runBlocking {
        assertEquals(400, refused { a.createChannel(" ", null) })
        val ch = a.createChannel("paging", "topic")
        assertEquals(409, refused { b.createChannel("Paging", null) })
        val posted = (1..3).map { b.postMessage(ch.id, "m$it") }
        assertEquals(400, refused { b.postMessage(ch.id, " ") })
        val listed = a.channels().single { it.id == ch.id }
        assertEquals(3, listed.unread)
        assertEquals(posted.last().createdAt, listed.lastMessageAt)
        assertEquals(0, b.channels().single { it.id == ch.id }.unread)

        // Pages run newest first: limit 2 gives m3 and m2 with more left; asking for messages
        // before m2's id gives only m1 and nothing more.
        val newest = a.messages(ch.id, limit = 2)
        assertEquals(listOf("m3", "m2"), newest.messages.map { it.body })
        assertTrue(newest.hasMore)
        val older = a.messages(ch.id, before = newest.messages.last().id, limit = 2)
        assertEquals(listOf("m1"), older.messages.map { it.body })
        assertFalse(older.hasMore)
        assertEquals(404, refused { a.messages(-1) })

        // markRead returns the unread count left. Marking m2 leaves m3 unread, so 1; the backward
        // mark to m1 changes nothing and still returns 1; marking m3 gives 0.
        assertEquals(1, a.markRead(ch.id, posted[1].id))
        // A marker never moves back.
        assertEquals(1, a.markRead(ch.id, posted[0].id))
        assertEquals(0, a.markRead(ch.id, posted[2].id))

        // bob gets 403 for alice's message, but he may remove his own m1, and alice removes bob's
        // m2. That leaves alice's message and m3, newest first.
        val own = a.postMessage(ch.id, "alice's")
        assertEquals(403, refused { b.deleteMessage(own.id) })
        b.deleteMessage(posted[0].id)
        a.deleteMessage(posted[1].id) // an admin deletes anyone's
        assertEquals(listOf("alice's", "m3"), a.messages(ch.id).messages.map { it.body })
    }

    /**
     * A room created without a kind is open. bob's grant carries his id, name and the room in its
     * claims, and after it alice sees one participant. The member list leaves out the caller. A
     * text group has no room and no token (409), a video group has a room and a publishing grant,
     * and an unknown kind is refused (400).
     */
    @Test
    fun roomsMembersGroupsAndGrants() = runBlocking {
        assertEquals(400, refused { a.createRoom("", "open") })
        val room = a.createRoom("lobby", null)
        assertTrue(b.rooms().any { it.id == room.id && it.kind == "open" })
        val grant = b.roomToken(room.id)
        assertEquals("""{"identity":"${bobUser.id}","name":"bob","room":"${grant.room}"}""", Backend.claims(grant.token))
        assertEquals(bobUser.id.toString(), grant.identity)
        assertEquals(1, a.rooms().single { it.id == room.id }.participants)
        assertEquals(404, refused { b.roomToken(-1) })

        val members = a.members()
        assertTrue(members.none { it.id == me.id } && members.any { it.id == bobUser.id })

        val text = a.createGroup("notes", null)
        assertNull(text.roomId)
        assertEquals(409, refused { b.groupToken(text.id) })
        val video = a.createGroup("crew", "video")
        assertTrue(b.groups().any { it.id == video.id && it.roomId != null })
        assertTrue(b.groupToken(video.id).canPublish)
        assertEquals(400, refused { a.createGroup("x", "fax") })
    }

    /**
     * A call to oneself is refused (400). A call goes from ringing to active when the callee
     * answers (the caller gets 403 for answering), to ended when hung up, and then refuses a
     * second end (409). A declined call can't be answered, and a ringing call ended by its caller
     * reads cancelled for both sides. bob's history lists newest first, and dave, who is not in
     * the call, gets 404.
     */
    @Test
    fun callsRingAnswerDeclineAndEnd() = runBlocking {
        assertEquals(400, refused { a.createCall(me.id, "voice") })
        val started = a.createCall(bobUser.id, "video")
        assertEquals("ringing", started.call.state)
        assertTrue(Backend.claims(started.grant.token).contains("\"room\":\"${started.grant.room}\""))
        assertEquals(403, refused { a.answerCall(started.call.id) })
        val answered = b.answerCall(started.call.id)
        assertEquals("active", answered.call.state)
        assertEquals(started.grant.room, answered.grant.room)
        assertEquals("ended", a.endCall(started.call.id).state)
        assertEquals(409, refused { b.endCall(started.call.id) })

        val second = a.createCall(bobUser.id, "voice").call
        assertEquals("declined", b.declineCall(second.id).state)
        assertEquals(409, refused { b.answerCall(second.id) })
        val third = a.createCall(bobUser.id, "voice").call
        assertEquals("cancelled", a.endCall(third.id).state)
        assertEquals("cancelled", b.getCall(third.id).state)
        assertEquals(listOf(third.id, second.id, started.call.id), b.calls().take(3).map { it.id })
        assertEquals(404, refused { Backend.api(Backend.open("dave")).getCall(third.id) })
    }

    /**
     * In a stage room a listener can't publish and can't step down (409). A request shows up as
     * pending for alice, and bob can't approve it himself (403). Approval makes bob a speaker:
     * both his stage state and his room grant now allow publishing, while alice's own state reads
     * admin. Removing him empties the speakers and a second removal gives 404. A denied request
     * leaves nothing pending, and an open room has no stage (400).
     */
    @Test
    fun stageRequestsApprovalAndRemoval() = runBlocking {
        val room = a.createRoom("town hall", "stage")
        assertFalse(b.roomToken(room.id).canPublish)
        assertEquals("listener", b.getStage(room.id).myState)
        assertEquals(409, refused { b.stageStepdown(room.id) })
        assertEquals("requested", b.stageRequest(room.id).myState)
        assertEquals(listOf(bobUser.id), a.getStage(room.id).pending.map { it.userId })
        assertEquals(403, refused { b.stageApprove(room.id, bobUser.id) })
        val approved = a.stageApprove(room.id, bobUser.id)
        assertEquals(listOf("bob"), approved.speakers.map { it.displayName })
        assertEquals("admin", approved.myState)
        val mine = b.getStage(room.id)
        assertTrue(mine.canPublish && mine.myState == "speaker")
        assertTrue(b.roomToken(room.id).canPublish)
        assertTrue(a.stageRemove(room.id, bobUser.id).speakers.isEmpty())
        assertEquals(404, refused { a.stageRemove(room.id, bobUser.id) })
        b.stageRequest(room.id)
        assertTrue(a.stageDeny(room.id, bobUser.id).pending.isEmpty())
        assertEquals(400, refused { a.getStage(a.createRoom("plain", "open").id) })
    }

    /**
     * The post waits for the Hello event, so it is sent only once bob's stream is connected; Hello
     * carries bob's user id. Each await is limited to 10 seconds, so a silent stream fails the
     * test instead of hanging it.
     */
    @Test
    fun eventStreamDeliversAPostedMessage() = runBlocking {
        val ch = a.createChannel("live", null)
        val connected = CompletableDeferred<Long>()
        val created = CompletableDeferred<MessageItem>()
        // Outside runBlocking: the stream's blocking read only notices cancellation at the next frame.
        val stream = CoroutineScope(Dispatchers.IO).launch {
            SseClient().events("http://localhost:${Backend.port}/api/events", bobSession.hermesToken).collect {
                if (it is HermesEvent.Hello) connected.complete(it.userId)
                if (it is HermesEvent.MessageCreated) created.complete(it.message)
            }
        }
        assertEquals(bobUser.id, withTimeout(10_000) { connected.await() })
        a.postMessage(ch.id, "hello bob")
        assertEquals("hello bob", withTimeout(10_000) { created.await() }.body)
        // The stream runs in its own scope, not under runBlocking, so it has to be cancelled here.
        stream.cancel()
    }
}
