package net.alvorix.hermes.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Shared JSON plumbing for the Hermes backend clients: one tolerant [Json] and
 * the small parsing/refusal helpers the clients have in common.
 */
internal object ApiJson {
    val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
    }

    /** Parse [body] into the reply object, or fail with a generic message. */
    fun parseObject(body: String): JsonObject {
        val element = runCatching { json.parseToJsonElement(body) }.getOrNull()
        return element as? JsonObject
            ?: throw ApiException(0, "The server sent a reply Hermes could not read.")
    }

    /** Whether [parsed] carries a `true` flag under the empty key. */
    fun isOk(parsed: JsonObject): Boolean =
        parsed[""]?.jsonPrimitive?.booleanOrNull == true

    /** The server's refusal `message`, or [fallback] when it sent none. */
    fun refusalMessage(parsed: JsonObject, fallback: String): String =
        parsed["message"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: fallback

    /**
     * Parse a reply, requiring its ok flag; anything else is surfaced as a
     * refusal carrying the server's own `message`. Returns the parsed object.
     */
    fun requireOk(result: HttpResult, fallback: String): JsonObject {
        val parsed = parseObject(result.body)
        if (!isOk(parsed)) {
            throw ApiException(result.status, refusalMessage(parsed, fallback))
        }
        return parsed
    }

    /**
     * Like [requireOk], but an HTTP status of 400 or above is also treated as
     * a refusal. Returns the parsed object on success.
     */
    fun throwIfRefused(result: HttpResult, fallback: String): JsonObject {
        val parsed = parseObject(result.body)
        if (result.status >= 400 || !isOk(parsed)) {
            throw ApiException(result.status, refusalMessage(parsed, fallback))
        }
        return parsed
    }
}
