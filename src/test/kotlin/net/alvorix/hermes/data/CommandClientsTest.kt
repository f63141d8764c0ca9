package net.alvorix.hermes.data

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import net.alvorix.hermes.data.Backend.config
import net.alvorix.hermes.data.Backend.transport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The Command push long poll and its ack, through the app's client over HTTP. Sign-in and the
 * update feed are tested through the app (SignInTest, SettingsTest) against the stand-in server.
 */
class CommandClientsTest {
    @Test
    fun pushPollWaitsForTheCallAndAckClearsIt() = runBlocking {
        // The token is fetched once and wrapped in the supplier the client expects.
        val push = CommandPushClient(transport, { config }, Backend.commandToken("bob").let { t -> { t } })
        // A zero-second poll returns at once; its cursor marks the queue's position before the
        // call.
        val start = push.poll(0, waitSeconds = 0).cursor
        val polled = async { push.poll(start, waitSeconds = 10) }
        // Gives the 10-second poll time to be waiting on the server before the call is made.
        delay(300)
        val call = Backend.api(Backend.open("alice")).createCall(Backend.open("bob").user.id, "voice").call
        val result = polled.await()
        assertEquals(listOf(call.id), CommandPushClient.hermesCallIds(result))
        // The cursor has to move past start once the call's event has been delivered.
        assertTrue(result.providerEnabled && result.cursor > start)
        push.ack(result.events.map { it.id })
        // Polling again from the same cursor finds nothing, because the acknowledged events are
        // gone.
        assertTrue(push.poll(start, waitSeconds = 0).events.isEmpty())

        val stranger = CommandPushClient(transport, { config }, { "not-a-token" })
        // A bad token is refused with 401, raised as ApiException.
        assertEquals(401, runCatching { stranger.poll(0, 0) }.exceptionOrNull().let { (it as ApiException).status })
    }
}
