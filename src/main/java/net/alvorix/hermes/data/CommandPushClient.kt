package net.alvorix.hermes.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.putJsonArray

import net.alvorix.hermes.config.AppConfig

/**
 * The push-notification client talking to the command app's token-gated App API.
 *
 * Two calls:
 *
 *  * [poll] — `GET /api/app/push/poll?since=<cursor>&wait=<seconds>`. The events since `since`
 *    plus the `providerEnabled` flag and the next `cursor`.
 *  * [ack] — `POST /api/app/push/ack` with `{"ids":[...]}`.
 *
 * The base URL and the bearer token are read from the [config] and [commandToken] suppliers on
 * every call. All JSON mapping lives here.
 */
class CommandPushClient(
    private val transport: HttpTransport,
    private val config: () -> AppConfig,
    private val commandToken: () -> String,
) {

    /**
     * Read on every call, so a changed base URL applies to the next request without rebuilding the
     * client.
     */
    private fun base(): String = config().normalized().commandBaseUrl

    /** `GET /api/app/push/poll?since=<cursor>&wait=<waitSeconds>`. Keeps [since] as cursor when the reply has none. */
    suspend fun poll(since: Long, waitSeconds: Int = 25): PushPollResult {
        val result = transport.request(
            method = "GET",
            url = "${base()}/api/app/push/poll?since=$since&wait=$waitSeconds",
            bearerToken = commandToken(),
        )
        val root = ApiJson.throwIfRefused(result, "Command did not return push events.")
        // A non-object entry, or an event without a numeric id, is dropped rather than failing the
        // whole poll; a missing array yields no events.
        val events = (root["events"]?.jsonArray ?: emptyList()).mapNotNull { (it as? JsonObject)?.toPushEvent() }
        // A missing or non-boolean flag reads as disabled.
        val enabled = root["providerEnabled"]?.jsonPrimitive?.booleanOrNull ?: false
        // Falling back to since keeps the caller's position, so a reply without a cursor re-polls
        // the same range instead of rewinding to zero.
        val cursor = root["cursor"]?.jsonPrimitive?.longOrNull ?: since
        return PushPollResult(providerEnabled = enabled, cursor = cursor, events = events)
    }

    /** `POST /api/app/push/ack` with `{"ids":[..]}` once handled. */
    suspend fun ack(ids: List<Long>) {
        // An empty list sends no request at all.
        if (ids.isEmpty()) return
        val body = buildJsonObject {
            putJsonArray("ids") { ids.forEach { add(it) } }
        }
        val result = transport.request(
            method = "POST",
            url = "${base()}/api/app/push/ack",
            body = ApiJson.json.encodeToString(JsonObject.serializer(), body),
            bearerToken = commandToken(),
        )
        ApiJson.throwIfRefused(result, "Command refused that push acknowledgement.")
    }

    private fun JsonObject.toPushEvent(): PushEvent? {
        // The id is the only required field, since ack needs it; the other text fields default to
        // empty strings.
        val id = this["id"]?.jsonPrimitive?.longOrNull ?: return null
        return PushEvent(
            id = id,
            kind = this["kind"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            title = this["title"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            body = this["body"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            refType = this["refType"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            refId = this["refId"]?.jsonPrimitive?.let { it.longOrNull ?: it.contentOrNull?.toLongOrNull() },
            createdAt = this["createdAt"]?.jsonPrimitive?.contentOrNull.orEmpty(),
        )
    }

    companion object {
        /**
         * `true` iff [event] is a Hermes-call push — `kind` and `refType` both `"hermes_call"`
         * and a `refId` present.
         */
        fun isHermesCall(event: PushEvent): Boolean =
            event.kind == "hermes_call" && event.refType == "hermes_call" && event.refId != null

        /** The Hermes-call request ids in [result]. */
        fun hermesCallIds(result: PushPollResult): List<Long> =
            result.events.filter { isHermesCall(it) }.mapNotNull { it.refId }
    }
}
