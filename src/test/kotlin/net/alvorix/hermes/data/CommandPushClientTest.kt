/*
 * Checks which push events count as Hermes call rings, and that hermesCallIds returns their call
 * ids in event order.
 */
package net.alvorix.hermes.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CommandPushClientTest {

    /**
     * refId defaults to 40 plus the event id, so event(1) carries call 41 and event(5) carries
     * call 45.
     */
    private fun event(id: Long, kind: String = "hermes_call", refType: String = "hermes_call", refId: Long? = 40 + id) =
        PushEvent(id, kind, "t", "b", refType, refId, "")

    @Test
    fun onlyHermesCallPushesRing() {
        // A ring needs all three: kind hermes_call, refType hermes_call and a non-null refId. Each
        // of the next three events lacks one of them.
        assertTrue(CommandPushClient.isHermesCall(event(1)))
        assertFalse(CommandPushClient.isHermesCall(event(2, kind = "mention")))
        assertFalse(CommandPushClient.isHermesCall(event(3, refType = "channel")))
        assertFalse(CommandPushClient.isHermesCall(event(4, refId = null)))
        // Of events 1, 2 and 5 the mention is dropped, leaving 41 and 45.
        val result = PushPollResult(true, 9, listOf(event(1), event(2, kind = "mention"), event(5)))
        assertEquals(listOf(41L, 45L), CommandPushClient.hermesCallIds(result))
    }
}
