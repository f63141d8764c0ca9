/*
 * Builds JSON sign-in bodies, posts them through the transport to Command's login endpoint, and
 * turns each reply into a LoginOutcome. Both login and completeTotp post to the same path and
 * share interpret. When a reply asks for a TOTP code, the caller must pass the returned challenge
 * string to completeTotp to finish signing in.
 */
package net.alvorix.hermes.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import net.alvorix.hermes.config.AppConfig

/**
 * Sign-in against Command, which issues the device token.
 *
 * Talks to Command directly on [AppConfig.commandBaseUrl] via `POST /api/app/auth/login`.
 */
class CommandAuth(
    private val transport: HttpTransport,
    private val config: () -> AppConfig,
) {
    /**
     * Sign in with an account's display name and passphrase.
     */
    suspend fun login(displayName: String, passphrase: String, deviceName: String): LoginOutcome {
        val body = buildJsonObject {
            put("displayName", displayName)
            put("passphrase", passphrase)
            put("deviceName", deviceName)
        }
        // The config lambda is called on every request, so a changed base URL takes effect on the
        // next sign-in.
        val result = transport.request(
            method = "POST",
            url = config().normalized().commandBaseUrl + "/api/app/auth/login",
            body = encode(body),
        )
        return interpret(result)
    }

    /** Answer the TOTP challenge that [login] returned. */
    suspend fun completeTotp(challenge: String, code: String, deviceName: String): LoginOutcome {
        val body = buildJsonObject {
            put("challenge", challenge)
            put("code", code)
            put("deviceName", deviceName)
        }
        // Same endpoint as login. Only the challenge and code fields in the body mark this as the
        // second step.
        val result = transport.request(
            method = "POST",
            url = config().normalized().commandBaseUrl + "/api/app/auth/login",
            body = encode(body),
        )
        return interpret(result)
    }

    private fun encode(body: JsonObject): String = ApiJson.json.encodeToString(JsonObject.serializer(), body)

    private fun interpret(result: HttpResult): LoginOutcome {
        // The payload is read only after ApiJson.throwIfRefused has handled the result.
        val payload = ApiJson.throwIfRefused(result, "Command refused that sign-in.")
        // A missing, non-boolean or false totpRequired is treated as false, so the reply is then
        // read as a completed sign-in.
        val totpRequired = payload["totpRequired"]?.jsonPrimitive?.booleanOrNull == true

        if (totpRequired) {
            val challenge = payload["challenge"]?.jsonPrimitive?.contentOrNull
                ?: throw ApiException(result.status, "Command asked for an authenticator code but sent no challenge.")
            // The expiry is kept as the raw string and may be null.
            val expiresAt = payload["challengeExpiresAt"]?.jsonPrimitive?.contentOrNull
            return LoginOutcome.TotpRequired(challenge, expiresAt)
        }

        // A completed sign-in needs both a token and a user. If either is missing, an ApiException
        // is thrown carrying the reply's HTTP status.
        val token = payload["deviceToken"]?.jsonPrimitive?.contentOrNull
            ?: throw ApiException(result.status, "Command signed you in but sent no device token.")
        val user = payload["user"]?.let { ApiJson.json.decodeFromJsonElement(CommandUser.serializer(), it) }
            ?: throw ApiException(result.status, "Command signed you in but sent no account.")
        val expiresAt = payload["expiresAt"]?.jsonPrimitive?.contentOrNull
        return LoginOutcome.Success(deviceToken = token, user = user, expiresAt = expiresAt)
    }
}
