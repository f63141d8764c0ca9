package net.alvorix.hermes.data

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import net.alvorix.hermes.data.Backend.config
import net.alvorix.hermes.data.Backend.transport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.Totp

/** Command sign-in, the push poll and the update feed, through the app's clients over HTTP. */
class CommandClientsTest {
    private fun flow() = LoginFlow(Backend.auth, "test")

    @Test
    fun signInWithAndWithoutTheCodeStep() = runBlocking {
        val done = flow().submitCredentials("alice", "pass") as LoginFlow.State.Done
        assertEquals("alice", done.success.user.displayName)
        assertTrue(done.success.user.isHermesAdmin)

        val refused = flow().submitCredentials("alice", "wrong") as LoginFlow.State.Failed
        assertEquals("Wrong display name or passphrase.", refused.message)
        assertEquals(LoginFlow.State.BackTo.CREDENTIALS, refused.backTo)

        val carol = flow()
        assertTrue(carol.submitCredentials("carol", "pass") is LoginFlow.State.AwaitingTotp)
        val right = Totp.code(Backend.CAROL_SECRET)
        val wrong = (0..999_999).map { it.toString().padStart(6, '0') }.first { !Totp.verify(Backend.CAROL_SECRET, it) }
        val badCode = carol.submitTotp(wrong) as LoginFlow.State.Failed
        assertEquals(LoginFlow.State.BackTo.TOTP, badCode.backTo)
        // The refused code keeps the challenge: the right code now signs in.
        val signedIn = carol.submitTotp(right) as LoginFlow.State.Done
        assertEquals("carol", signedIn.success.user.displayName)
        assertTrue(signedIn.success.deviceToken.isNotEmpty())
    }

    @Test
    fun pushPollWaitsForTheCallAndAckClearsIt() = runBlocking {
        val push = CommandPushClient(transport, { config }, Backend.commandToken("bob").let { t -> { t } })
        val start = push.poll(0, waitSeconds = 0).cursor
        val polled = async { push.poll(start, waitSeconds = 10) }
        delay(300)
        val call = Backend.api(Backend.open("alice")).createCall(Backend.open("bob").user.id, "voice").call
        val result = polled.await()
        assertEquals(listOf(call.id), CommandPushClient.hermesCallIds(result))
        assertTrue(result.providerEnabled && result.cursor > start)
        push.ack(result.events.map { it.id })
        assertTrue(push.poll(start, waitSeconds = 0).events.isEmpty())

        val stranger = CommandPushClient(transport, { config }, { "not-a-token" })
        assertEquals(401, runCatching { stranger.poll(0, 0) }.exceptionOrNull().let { (it as ApiException).status })
    }

    @Test
    fun updateCheckReadsTheFeed() {
        System.setProperty(UpdateCheck.FEED_URL_PROPERTY, Backend.server.feedUrl)
        try {
            Backend.server.setFeedVersionCode(43)
            val available = UpdateCheck.fetch(42) as UpdateCheck.Result.Available
            assertTrue(available.downloadUrl.endsWith("hermes-43.apk"))
            assertEquals(UpdateCheck.Result.Current, UpdateCheck.fetch(43))
        } finally {
            System.clearProperty(UpdateCheck.FEED_URL_PROPERTY)
        }
    }
}
