/*
 * Checks UpdateCheck in two steps. parseFeed reads the "hermes" entry of an update feed's "apps"
 * map into a FeedEntry. evaluate then compares that entry's versionCode with the installed one to
 * give Available, Current or NoSignal. Any feed that is broken or belongs to another package gives
 * null, not an exception.
 */
package net.alvorix.hermes.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class UpdateCheckTest {

    /**
     * Builds the feed with a sibling "other" entry that has a higher versionCode, so only the
     * hermes key can be the one read. root is spliced in raw before "apps" and must end with a
     * comma.
     */
    private fun feed(entry: String, root: String = "") = "{$root\"apps\":{\"other\":{\"versionCode\":99},\"hermes\":$entry}}"

    @Test
    fun parseFeedReadsTheHermesEntry() {
        val entry = UpdateCheck.parseFeed(
            feed("{\"package\":\"net.alvorix.hermes\",\"versionName\":\"1.2\",\"versionCode\":12,\"apkUrl\":\"https://u.example/h.apk\",\"notes\":\"n\"}", "\"productsPage\":\"https://u.example/p\","),
        )
        // productsPage comes from the feed root, not from the entry.
        assertEquals(UpdateCheck.FeedEntry("1.2", 12, "https://u.example/h.apk", "n", null, "https://u.example/p"), entry)
        // An entry without a package field is still ours.
        assertEquals(3L, UpdateCheck.parseFeed(feed("{\"versionCode\":3}"))?.versionCode)
    }

    @Test
    fun parseFeedRejectsForeignOrBrokenFeeds() {
        // Both a different package and an explicit null package reject the entry.
        assertNull(UpdateCheck.parseFeed(feed("{\"package\":\"com.other\",\"versionCode\":12}")))
        assertNull(UpdateCheck.parseFeed(feed("{\"package\":null,\"versionCode\":12}")))
        assertNull(UpdateCheck.parseFeed("{\"apps\":{\"other\":{}}}"))
        assertNull(UpdateCheck.parseFeed("[]"))
        assertNull(UpdateCheck.parseFeed("not json"))
    }

    @Test
    fun evaluateOffersOnlyStrictlyNewerBuilds() {
        val entry = UpdateCheck.FeedEntry("1.2", 12, null, "n", null, "https://u.example/p")
        // Installed 11 is below 12, so an update is offered. With apkUrl null, the download link
        // falls back to the feed's productsPage.
        assertEquals(UpdateCheck.Result.Available("1.2", "n", "https://u.example/p"), UpdateCheck.evaluate(entry, 11))
        assertEquals(
            UpdateCheck.PRODUCTS_PAGE_URL,
            (UpdateCheck.evaluate(entry.copy(productsPage = null), 11) as UpdateCheck.Result.Available).downloadUrl,
        )
        assertEquals("a", (UpdateCheck.evaluate(entry.copy(apkUrl = "a"), 11) as UpdateCheck.Result.Available).downloadUrl)
        // Equal and newer installed builds both count as current.
        assertEquals(UpdateCheck.Result.Current, UpdateCheck.evaluate(entry, 12))
        assertEquals(UpdateCheck.Result.Current, UpdateCheck.evaluate(entry, 13))
        // A missing entry, feed versionCode or installed code each gives NoSignal rather than a
        // guess.
        assertEquals(UpdateCheck.Result.NoSignal, UpdateCheck.evaluate(null, 11))
        assertEquals(UpdateCheck.Result.NoSignal, UpdateCheck.evaluate(entry.copy(versionCode = null), 11))
        assertEquals(UpdateCheck.Result.NoSignal, UpdateCheck.evaluate(entry, null))
    }
}
