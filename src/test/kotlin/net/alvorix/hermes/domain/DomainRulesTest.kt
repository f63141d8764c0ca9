/*
 * Covers three domain rules. BiometricUnlockLogic decides what happens on app open. HomeReducer
 * orders channels, sums the unread badge and applies a live message. MessagePager keeps one
 * newest-first message list with a paging cursor, deduplicated live inserts and deletes.
 */
package net.alvorix.hermes.domain

import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.MessageItem
import net.alvorix.hermes.data.MessagePage
import net.alvorix.hermes.domain.BiometricUnlockLogic.Availability.NOT_READY
import net.alvorix.hermes.domain.BiometricUnlockLogic.Availability.READY
import net.alvorix.hermes.domain.BiometricUnlockLogic.Decision
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DomainRulesTest {

    /**
     * createdAt defaults to ten times the id, so a higher id is newer; for example, id 8 is at 80.
     */
    private fun msg(id: Long, channelId: Long = 1, at: Long = id * 10) = MessageItem(id, channelId, createdAt = at)

    @Test
    fun biometricLockDecidesAppOpen() {
        // With the first flag false the result is SIGN_IN; with the first true and the second
        // false it is RESTORE, even when NOT_READY.
        assertEquals(Decision.SIGN_IN, BiometricUnlockLogic.onAppOpen(false, true, READY))
        assertEquals(Decision.RESTORE, BiometricUnlockLogic.onAppOpen(true, false, NOT_READY))
        assertEquals(Decision.PROMPT, BiometricUnlockLogic.onAppOpen(true, true, READY))
        // An enabled lock is never skipped because the prompt cannot be shown.
        assertEquals(Decision.SIGN_IN, BiometricUnlockLogic.onAppOpen(true, true, NOT_READY))
    }

    @Test
    fun incomingMessageBumpsItsChannel() {
        // Sorted by lastMessageAt, newest first: 90, then the tie at 50 with "A" before "b", then
        // the channel with no messages last.
        val channels = HomeReducer.sortChannels(
            listOf(
                ChannelItem(1, "b", lastMessageAt = 50, unread = 2),
                ChannelItem(2, "quiet"),
                ChannelItem(3, "A", lastMessageAt = 50),
                ChannelItem(4, "z", lastMessageAt = 90),
            ),
        )
        assertEquals(listOf(4L, 3L, 1L, 2L), channels.map { it.id })
        // The badge sums unread counts, here 2 from channel 1.
        assertEquals(2, HomeReducer.totalBadge(channels))

        // Channel 2 is not being viewed, so its unread goes from 0 to 1 and lastMessageAt becomes
        // 100, which moves it to the front. The badge becomes 2 + 1 = 3.
        val bumped = HomeReducer.applyIncoming(channels, msg(7, channelId = 2, at = 100), viewingChannelId = 1)
        assertEquals(listOf(2L, 4L, 3L, 1L), bumped.map { it.id })
        assertEquals(ChannelItem(2, "quiet", unread = 1, lastMessageAt = 100), bumped[0])
        assertEquals(3, HomeReducer.totalBadge(bumped))

        // A message in the viewed channel updates lastMessageAt to 120 and moves it first, but
        // leaves unread at 2.
        val viewed = HomeReducer.applyIncoming(bumped, msg(8, channelId = 1, at = 120), viewingChannelId = 1)
        assertEquals(ChannelItem(1, "b", unread = 2, lastMessageAt = 120), viewed[0])
        // A message for an unknown channel returns the very same list instance.
        assertSame(viewed, HomeReducer.applyIncoming(viewed, msg(9, channelId = 99), null))
    }

    @Test
    fun pagerKeepsOneNewestFirstFeed() {
        val pager = MessagePager()
        // There is no cursor before any page is loaded.
        assertNull(pager.nextCursor())
        // reset orders the page newest first; the cursor is the oldest id, 8, while hasMore is
        // true.
        pager.reset(MessagePage(listOf(msg(8), msg(10), msg(9)), hasMore = true))
        assertEquals(listOf(10L, 9L, 8L), pager.messages.map { it.id })
        assertEquals(8L, pager.nextCursor())

        // The duplicate 8 is dropped, and 7 and 6 are appended in order. With hasMore false, there
        // is no cursor.
        pager.addOlder(MessagePage(listOf(msg(6), msg(8), msg(7)), hasMore = false))
        assertEquals(listOf(10L, 9L, 8L, 7L, 6L), pager.messages.map { it.id })
        assertFalse(pager.hasMore)
        assertNull(pager.nextCursor())

        assertTrue(pager.prependLive(msg(11)))
        assertFalse("the live echo of a sent message is not shown twice", pager.prependLive(msg(11)))
        assertEquals(11L, pager.messages.first().id)

        // A delete reports true only while the message is present.
        assertTrue(pager.applyDelete(9))
        assertFalse(pager.applyDelete(9))
        assertEquals(listOf(11L, 10L, 8L, 7L, 6L), pager.messages.map { it.id })

        // reset replaces the whole list, including the live and older messages.
        pager.reset(MessagePage(listOf(msg(20)), hasMore = false))
        assertEquals(listOf(20L), pager.messages.map { it.id })
    }
}
