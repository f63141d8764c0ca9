package net.alvorix.hermes.config

import java.util.Locale

/**
 * The two service base URLs Hermes talks to, editable in-app.
 */
data class AppConfig(
    val commandBaseUrl: String = DEFAULT_COMMAND_BASE_URL,
    val hermesBaseUrl: String = DEFAULT_HERMES_BASE_URL,
) {
    /**
     * Normalise and harden the configured host a user typed.
     *
     * - trims whitespace;
     * - assumes https when no scheme was given;
     * - upgrades a plain `http://` host to https unless it is loopback.
     *
     * A blank value falls back to the given default rather than
     * producing a broken base URL.
     */
    fun normalized(): AppConfig = copy(
        commandBaseUrl = normalizeBaseUrl(commandBaseUrl, DEFAULT_COMMAND_BASE_URL),
        hermesBaseUrl = normalizeBaseUrl(hermesBaseUrl, DEFAULT_HERMES_BASE_URL),
    )

    companion object {
        const val DEFAULT_COMMAND_BASE_URL = "https://control.example"
        const val DEFAULT_HERMES_BASE_URL = "https://gateway.example"

        private fun normalizeBaseUrl(raw: String, fallback: String): String {
            val trimmed = raw.trim()
            if (trimmed.isBlank()) return fallback

            val lower = trimmed.lowercase(Locale.ROOT)
            return when {
                lower.startsWith("https://") -> trimmed
                // Cleartext is permitted only for loopback (local development).
                lower.startsWith("http://") -> {
                    if (isLoopback(trimmed)) trimmed else "https://${trimmed.substring(7)}"
                }
                else -> "https://$trimmed"
            }
        }

        private fun isLoopback(url: String): Boolean {
            val host = url.substringAfter("://").substringBefore('/').substringBefore(':')
            return host == "localhost" || host == "" || host == "::1"
        }
    }
}
