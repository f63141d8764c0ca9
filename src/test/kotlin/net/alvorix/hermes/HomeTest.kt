package net.alvorix.hermes

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import kotlinx.coroutines.runBlocking
import net.alvorix.hermes.data.CommandPushClient
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.OkHttpTransport
import net.alvorix.hermes.data.SessionStore
import net.alvorix.hermes.ui.DirectCallState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J6 home and J7 create, as alice (admin); bob's message gives her an unread badge. */
class HomeTest : AppTest() {
    /**
     * The suffix keeps this run's channel names apart from other tests' channels on the shared
     * server.
     */
    private val n = System.nanoTime() % 1_000_000
    private val alice by lazy { TestServer.apiAs("alice") }

    override fun prepare(store: SessionStore) {
        super.prepare(store)
        storeSession(store, "alice")
        // Done through alice's and bob's own API clients before the app starts, so home's first
        // load already lists news with bob's one unread message.
        runBlocking {
            val news = alice.createChannel("news-$n", "Daily")
            TestServer.apiAs("bob").postMessage(news.id, "hello")
        }
    }

    @Test
    fun listsChannelsWithUnreadAndMembersAndRefreshes() {
        waitForListed("# news-$n")
        // Bob's single message shows as a badge with the text "1".
        assertTrue(compose.onAllNodesWithText("1").fetchSemanticsNodes().isNotEmpty())
        screenshot("home")
        waitForListed("bob")
        runBlocking { alice.createChannel("later-$n", null) }
        // Scroll to the top first, so the swipe down pulls the list to refresh; the channel made
        // after the first load shows only after that reload.
        compose.onNode(hasScrollAction()).performScrollToIndex(0).performTouchInput { swipeDown() }
        waitForListed("# later-$n")
    }

    @Test
    fun liveMessagesRaiseTheBadgeButOwnEchoesDoNot() {
        waitForText("# news-$n")
        val channel = graph.home.state.value.channels.first { it.name == "news-$n" }
        runBlocking {
            alice.postMessage(channel.id, "mine")
            TestServer.apiAs("bob").postMessage(channel.id, "theirs")
        }
        // Both arrive in order on alice's stream: only bob's counts.
        compose.waitUntil(10_000) { graph.home.state.value.channels.first { it.id == channel.id }.unread == 2 }
        compose.waitForIdle()
        // Checked again after idling: 1 from the setup plus bob's "theirs" is 2, and a counted
        // "mine" would have made 3.
        assertEquals(2, graph.home.state.value.channels.first { it.id == channel.id }.unread)
    }

    @Test
    fun anEndedSessionSignsOutOnRefresh() {
        waitForText("# news-$n")
        val token = store().hermesToken!!
        // The app's own stored token is closed through a separate client, so the app learns of it
        // only on its next call to the server.
        runBlocking { HermesApi(OkHttpTransport(), { TestServer.config }, { token }).closeSession() }
        compose.runOnUiThread { graph.home.refresh() }
        waitForText("Sign in to Hermes")
    }

    @Test
    fun createsChannelRoomAndGroupAndShowsARefusalInline() {
        waitForListed("New member")
        create("New member", "made-$n")
        waitForListed("# made-$n")
        waitForListed("New member")
        // The same name again is refused, and the dialog stays open showing the message, so Cancel
        // closes it.
        create("New member", "made-$n")
        waitForText("A channel called made-$n already exists.")
        compose.onNodeWithText("Cancel").performClick()
        waitForListed("New room")
        create("New room", "stage-$n", "Stage")
        waitForListed("stage-$n")
        waitForListed("Create group")
        create("Create group", "team-$n", "Chat and voice")
        waitForListed("team-$n")
    }

    /**
     * Fills the create dialog; [kind], when given, is the option tapped before Create, and null
     * keeps the dialog's default.
     */
    private fun create(button: String, name: String, kind: String? = null) {
        compose.onNodeWithText(button).performClick()
        compose.onNodeWithText("Name").performTextInput(name)
        kind?.let { compose.onNodeWithText(it).performClick() }
        compose.onNodeWithText("Create").performClick()
    }
}

/** J11: a call to bob arrives as a Command push, rings through RingBus, and is acknowledged. */
class PushRingTest : AppTest() {
    override fun prepare(store: SessionStore) {
        super.prepare(store)
        storeSession(store, "bob")
    }

    @Test
    fun pushedCallRingsAndIsAcked() {
        waitForText("Signed in as bob")
        val alice = TestServer.apiAs("alice")
        val call = runBlocking { alice.createCall(alice.members().first { it.displayName == "bob" }.id, "voice") }.call
        // Bob's Command token as the app stored it, so the test polls the same queue the app
        // acknowledges.
        val token = store().commandToken!!
        val push = CommandPushClient(OkHttpTransport(), { TestServer.config }, { token })
        // Passes only when the call shows as incoming and bob's queue is empty, which means the
        // push was acknowledged; poll(0, 0) returns at once.
        compose.waitUntil(15_000) {
            (graph.directCall.state.value as? DirectCallState.Incoming)?.call?.id == call.id &&
                runBlocking { push.poll(0, 0).events.isEmpty() }
        }
    }
}
