package net.alvorix.hermes.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.net.HttpURLConnection
import java.net.URL

/**
 * Hermes's own check-for-updates source.
 *
 * Reads the versions feed at [FEED_URL], looks up the `hermes` entry under `apps` and compares its
 * `versionCode` with the running build's. Only a newer `versionCode` on the feed yields
 * [Result.Available] ("an update exists, here's where to get it").
 *
 * [fetch] never throws: every failure collapses to a [Result]. Blocking (`HttpURLConnection` read),
 * so call it off the main thread.
 */
object UpdateCheck {

    const val FEED_URL = "https://updates.example/api/versions.json"

    /** System property that, when set, replaces [FEED_URL] (runs and tests point it at a local feed). */
    const val FEED_URL_PROPERTY = "hermes.updateFeedUrl"

    /** This product's slug inside the feed's `apps` object. */
    const val PRODUCT_SLUG = "hermes"

    /** Hermes's own package id. Guards against a mismatched feed entry. */
    const val ANDROID_PACKAGE = "net.alvorix.hermes"

    /** The page new builds are posted to—a fallback [Result.Available.downloadUrl]. */
    const val PRODUCTS_PAGE_URL = "https://updates.example/products"

    /** One parsed `apps.hermes` record from the versions feed. */
    data class FeedEntry(
        val versionName: String?,
        val versionCode: Long?,
        val apkUrl: String?,
        val notes: String?,
        val date: String?,
        val productsPage: String?,
    )

    /** Outcome of an update check. [Available] = newer build on the feed. */
    sealed interface Result {
        /** A newer `hermes` `versionCode` is published. [downloadUrl] = where to get it. */
        data class Available(val versionName: String?, val notes: String?, val downloadUrl: String) : Result

        /** The feed's entry is not newer than the running build—current. */
        data object Current : Result

        /**
         * No `hermes` entry, no usable `versionCode`, or no version code of our own to compare
         * against. Not treated as an error.
         */
        data object NoSignal : Result

        /** The check itself broke (network or I/O error); [reason] describes it. */
        data class Failed(val reason: String) : Result
    }

    /**
     * Pull the `hermes` entry out of the feed JSON. Returns null when the body is unparseable, has no
     * `apps.hermes` object, or that entry carries a `package` other than [ANDROID_PACKAGE]; [evaluate]
     * reads null as [Result.NoSignal].
     *
     * The feed is an object of slug-keyed entries; ours is looked up by key.
     */
    fun parseFeed(jsonText: String): FeedEntry? {
        // A body that parses but is not an object, such as a JSON array, throws inside runCatching
        // and also returns null.
        val root = runCatching { ApiJson.json.parseToJsonElement(jsonText).jsonObject }.getOrNull()
            ?: return null
        val apps = root["apps"] as? JsonObject ?: return null
        val entry = apps[PRODUCT_SLUG] as? JsonObject ?: return null

        // `content` of a JSON null primitive is the text "null", which differs from the package id
        // and rejects the entry.
        val pkg = entry["package"]?.jsonPrimitive?.content
        // A missing `package` field is accepted; only a present, different value rejects the
        // entry, so an older feed without the field still yields a result.
        if (pkg != null && pkg != ANDROID_PACKAGE) return null

        return FeedEntry(
            versionName = entry["versionName"]?.jsonPrimitive?.content,
            versionCode = entry["versionCode"]?.jsonPrimitive?.longOrNull,
            apkUrl = entry["apkUrl"]?.jsonPrimitive?.content,
            notes = entry["notes"]?.jsonPrimitive?.content,
            date = entry["date"]?.jsonPrimitive?.content,
            productsPage = root["productsPage"]?.jsonPrimitive?.content,
        )
    }

    /**
     * A feed entry's `versionCode` against our own. A strictly greater code is offered as
     * [Result.Available]; no entry or no usable code on either side gives [Result.NoSignal],
     * anything else [Result.Current].
     */
    fun evaluate(entry: FeedEntry?, myVersionCode: Long?): Result {
        if (entry == null) return Result.NoSignal
        val theirs = entry.versionCode ?: return Result.NoSignal
        val ours = myVersionCode ?: return Result.NoSignal
        // Strictly greater: an equal or lower feed code, such as 41 against our 42, reports
        // Current, so a rollback is never offered.
        return if (theirs > ours) {
            Result.Available(
                versionName = entry.versionName,
                notes = entry.notes,
                downloadUrl = entry.apkUrl ?: entry.productsPage ?: PRODUCTS_PAGE_URL,
            )
        } else {
            Result.Current
        }
    }

    /**
     * Fetch the feed and evaluate it. Blocking—call it off the UI thread. Never throws: any exception
     * ends as [Result.Failed].
     */
    fun fetch(myVersionCode: Long?): Result {
        return try {
            val conn = (URL(System.getProperty(FEED_URL_PROPERTY) ?: FEED_URL).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000
                readTimeout = 15_000
                instanceFollowRedirects = true
                setRequestProperty("Accept", "application/json")
            }
            // Reading `inputStream` on a 4xx or 5xx response throws, so HTTP errors reach the
            // catch and become Failed.
            val text = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            evaluate(parseFeed(text), myVersionCode)
        } catch (e: Exception) {
            // Some exceptions carry no message; the class name keeps the reason non-empty.
            Result.Failed(e.message ?: e.javaClass.simpleName)
        }
    }
}
