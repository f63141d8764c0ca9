package net.alvorix.hermes

import android.Manifest
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import io.livekit.android.LiveKit
import io.livekit.android.room.Room
import kotlinx.coroutines.runBlocking
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.RoomTokenResult
import net.alvorix.hermes.data.SessionStore
import net.alvorix.hermes.ui.DirectCallState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A unique name, as the stand-in server lives for the whole test JVM. */
private fun unique(prefix: String) = prefix + System.nanoTime() % 1_000_000

/** The other side of a test joins the LiveKit stand-in with [grant], as a second device would. */
private fun joinMedia(grant: RoomTokenResult): Room =
    LiveKit.create(ApplicationProvider.getApplicationContext()).also { runBlocking { it.connect(grant.livekitUrl, grant.token) } }

/** The user has granted the camera and microphone. */
private fun grantMedia() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
    .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

/** Tests signed in as bob, with the camera and microphone granted unless told; alice is driven through [alice]. */
abstract class BobTest(private val mediaGranted: Boolean = true) : AppTest() {
    val alice: HermesApi by lazy { TestServer.apiAs("alice") }

    override fun prepare(store: SessionStore) {
        super.prepare(store)
        storeSession(store, "bob")
        // BobTest(false) leaves the permissions ungranted, so the app's own permission requests
        // are exercised.
        if (mediaGranted) grantMedia()
    }

    /** Waits until the (lazy) list on screen can be scrolled to [m], i.e. [m] is in it. */
    fun see(m: SemanticsMatcher) = compose.waitUntil(10_000) {
        // performScrollToNode throws while no scrollable list holds [m], so runCatching turns it
        // into a condition to poll.
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(m) }.isSuccess
    }

    /** Scrolls to [m] and taps it. */
    fun tap(m: SemanticsMatcher) {
        see(m)
        compose.onNode(m).performClick()
    }

    fun click(text: String) = compose.onNodeWithText(text).performClick()

    fun waitGone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
}

/** J8 + J9: a channel's newest page, read marker, send, delete, live new and deleted messages, older page. */
class ChannelJobTest : BobTest() {
    private val name = unique("talk")

    @Test
    fun channel() {
        // Messages m0 to m50, 51 in all; m50 shows on opening, and m0 only after the older page is
        // loaded.
        val ch = runBlocking { alice.createChannel(name, null).also { c -> repeat(51) { alice.postMessage(c.id, "m$it") } } }
        // The channel was made after home's first load, so home is refreshed to list it.
        graph.home.refresh()
        tap(hasText("# $name"))
        waitForText("m50")
        // Opening marks the newest message read: the home badge and the server's count drop to 0.
        compose.waitUntil(10_000) { graph.home.state.value.channels.first { it.id == ch.id }.unread == 0 }
        // The server's count is checked too, so the read marker must really have been sent and not
        // only cleared on screen.
        assertEquals(0, runBlocking { TestServer.apiAs("bob").channels() }.first { it.id == ch.id }.unread)

        compose.onNode(hasSetTextAction()).performTextInput("hello from bob")
        click("Send")
        waitForText("hello from bob")
        click("Delete") // bob may delete only his own message
        waitGone("hello from bob")

        val live = runBlocking { alice.postMessage(ch.id, "live one") }
        waitForText("live one")
        // Alice's delete has to reach bob's open channel live, with no reload.
        runBlocking { alice.deleteMessage(live.id) }
        waitGone("live one")

        tap(hasText("Load older messages"))
        tap(hasText("m0"))

        // A ring pulls bob off the channel; once the call is over the channel is no longer on screen.
        val bobId = runBlocking { alice.members() }.first { it.displayName == "bob" }.id
        val call = runBlocking { alice.createCall(bobId, "voice") }.call
        waitForText("alice is calling you")
        runBlocking { alice.endCall(call.id) }
        waitForText("Close")
        click("Close")
        compose.waitForIdle()
        compose.waitUntil(10_000) { !graph.home.state.value.loading } // home's own reload is back
        runBlocking { alice.postMessage(ch.id, "after the call") }
        // The count can rise to 1 only if bob is no longer viewing the channel, since opening it
        // marks messages read.
        compose.waitUntil(10_000) { graph.home.state.value.channels.first { it.id == ch.id }.unread == 1 }
    }
}

/** J6 + J10 without the media permissions: a cancelled request neither places nor answers a call. */
class CallPermissionJobTest : BobTest(mediaGranted = false) {
    @Test
    fun cancelledRequestStartsNothing() {
        // The notification request the signed-in shell makes is still unanswered, so the system
        // answers each further request at once as cancelled: an empty result.
        tap(hasContentDescription("Voice call alice"))
        see(hasText("Calls need the microphone (and the camera for video) — allow them in the system settings."))
        // Nothing was placed: the call state stays Idle.
        assertEquals(DirectCallState.Idle, graph.directCall.state.value)

        val bobId = runBlocking { alice.members() }.first { it.displayName == "bob" }.id
        val call = runBlocking { alice.createCall(bobId, "voice") }.call
        waitForText("alice is calling you")
        click("Accept")
        waitForText("Hermes needs microphone access to answer. You can grant it under Settings > Apps > Hermes > Permissions.")
        // The refused accept leaves the call Incoming and still ringing.
        assertEquals("ringing", (graph.directCall.state.value as DirectCallState.Incoming).call.state)
        // Ended so no ringing call outlives this test on the shared server.
        runBlocking { alice.endCall(call.id) }
    }
}

/** J10: bob calls alice, who declines; alice calls bob, who accepts, mutes, and alice hangs up. */
class DirectCallJobTest : BobTest() {
    @Test
    fun calls() {
        tap(hasContentDescription("Voice call alice"))
        waitForText("Voice call · bob & alice")
        val out = runBlocking { alice.calls() }.first { it.state == "ringing" }
        runBlocking { alice.declineCall(out.id) }
        waitForText("alice declined the call.")
        click("Close")

        val bobId = runBlocking { alice.members() }.first { it.displayName == "bob" }.id
        val (call, grant) = runBlocking { alice.createCall(bobId, "voice") }
        // Alice joins the media room before bob accepts, so her tile can appear once he is in.
        val room = joinMedia(grant)
        waitForText("alice is calling you")
        click("Accept")
        // The caller is named first: "bob & alice" when bob called, "alice & bob" now.
        waitForText("Voice call · alice & bob")
        see(hasText("alice")) // alice's tile
        click("Mute")
        waitForText("Unmute")
        room.disconnect()
        runBlocking { alice.endCall(call.id) }
        waitForText("Call ended.")
        click("Close")
    }
}

/** J11 (the coordinator's side): with the live hub stopped, a ring intent's call id alone rings the call. */
class PushRingJobTest : BobTest() {
    @Test
    fun ringIntentRings() {
        compose.waitUntil(10_000) { graph.home.state.value.members.isNotEmpty() }
        // With the hub stopped, only onRingIntent can make the call ring.
        graph.hub.stop()
        val bobId = runBlocking { alice.members() }.first { it.displayName == "bob" }.id
        val call = runBlocking { alice.createCall(bobId, "video") }.call
        // The id a ring notification's intent carries; RingBus is process-wide and earlier tests'
        // graphs live on in this JVM, so the bus is left to the push test.
        graph.coordinator.onRingIntent(call.id)
        waitForText("alice is calling you")
        click("Reject")
        waitForText("You declined the call.")
        // Polls the server for up to 10 s, every 100 ms, because the decline shows on screen
        // before it has to reach Hermes.
        val end = System.currentTimeMillis() + 10_000
        while (runBlocking { alice.getCall(call.id) }.state != "declined") {
            check(System.currentTimeMillis() < end) { "the decline did not reach Hermes" }
            Thread.sleep(100)
        }
    }
}

/** J12: a video room: join, the other participant's tile, mute, leave. */
class RoomJobTest : BobTest() {
    private val name = unique("studio")

    @Test
    fun room() {
        val r = runBlocking { alice.createRoom(name, "open") }
        graph.home.refresh()
        tap(hasText(name))
        waitForText("bob (you)")
        // Alice joins after bob is in, as the second participant.
        val other = joinMedia(runBlocking { alice.roomToken(r.id) })
        see(hasText("alice"))
        click("Mute")
        waitForText("Unmute")
        click("Leave")
        // Bob's Leave is seen from alice's side, once her room has no remote participants left.
        compose.waitUntil(10_000) { other.remoteParticipants.isEmpty() }
        other.disconnect()
    }
}

/** J13 as a listener: join, request to speak, approved by the admin, step down. */
class StageJobTest : BobTest() {
    private val name = unique("stage")

    @Test
    fun requestApproveStepDown() {
        val r = runBlocking { alice.createRoom(name, "stage") }
        graph.home.refresh()
        tap(hasText(name))
        click("Join the stage")
        waitForText("Request to speak")
        click("Request to speak")
        waitForText("Request sent")
        // single() requires bob's request to be the only pending one.
        val bobId = runBlocking { alice.getStage(r.id) }.pending.single().userId
        runBlocking { alice.stageApprove(r.id, bobId) }
        waitForText("Step down") // reached through the stage.updated event
        waitForText("Mute")
        click("Step down")
        waitForText("Request to speak")
    }
}

/** J13 as the admin: a request shows up live; approve it, then remove the speaker; the companion chat. */
class StageAdminJobTest : AppTest() {
    private val name = unique("panel")

    override fun prepare(store: SessionStore) {
        super.prepare(store)
        storeSession(store, "alice")
        grantMedia()
    }

    @Test
    fun approveAndRemove() {
        val bob = TestServer.apiAs("bob")
        val admin = TestServer.apiAs("alice")
        val r = runBlocking { admin.createRoom(name, "stage") }
        graph.home.refresh()
        // The same polling as BobTest.see; this class signs in as alice, so it is not a BobTest.
        compose.waitUntil(10_000) {
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(name)) }.isSuccess
        }
        compose.onNodeWithText(name).performClick()
        compose.onNodeWithText("Join the stage").performClick()
        waitForText("Mute")
        // A request is announced to admins whose stage has loaded.
        waitForText("Speakers (0/10)")
        runBlocking { bob.stageRequest(r.id) }
        waitForText("Approve")
        compose.onNodeWithText("Approve").performClick()
        // The stage event may show the new speaker before the approval's own answer frees the actions.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Remove") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Remove").performClick()
        waitForText("Speakers (0/10)") // the server's stage after the removal
        compose.onNodeWithText("Chat").performClick()
        // The room is new, so its chat starts empty.
        waitForText("No messages yet.")
    }
}

/** J14: a video group's call joins on entry; its chat tab sends to the group's channel. */
class GroupRoomJobTest : BobTest() {
    private val name = unique("crew")

    @Test
    fun groupRoom() {
        runBlocking { alice.createGroup(name, "video") }
        graph.home.refresh()
        tap(hasText(name))
        // "bob (you)" shows that the group's call joined on entry.
        waitForText("bob (you)")
        click("Text chat")
        compose.onNode(hasSetTextAction()).performTextInput("hi crew")
        click("Send")
        waitForText("hi crew")
    }
}
