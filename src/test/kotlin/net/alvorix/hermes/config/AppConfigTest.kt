/*
 * Checks AppConfig.normalized() on typed server addresses: trimming, adding https or upgrading to
 * it, keeping http for localhost, and restoring the defaults for blank fields.
 */
package net.alvorix.hermes.config

import org.junit.Assert.assertEquals
import org.junit.Test

class AppConfigTest {

    /**
     * Sets only the Hermes address and returns it after normalizing.
     */
    private fun hermes(raw: String) = AppConfig(hermesBaseUrl = raw).normalized().hermesBaseUrl

    @Test
    fun schemeIsAddedAndCleartextUpgraded() {
        assertEquals("https://chat.example.org", hermes("  chat.example.org "))
        // An http address keeps its port and path; only the scheme changes.
        assertEquals("https://chat.example.org:8443/x", hermes("http://chat.example.org:8443/x"))
        // The scheme is matched case-insensitively and the text otherwise left as typed.
        assertEquals("HTTPS://Chat.example.org", hermes("HTTPS://Chat.example.org"))
    }

    @Test
    fun loopbackKeepsCleartext() {
        assertEquals("http://localhost:8080", hermes("http://localhost:8080"))
        assertEquals("http://localhost/api", AppConfig(commandBaseUrl = "http://localhost/api").normalized().commandBaseUrl)
    }

    @Test
    fun blankFallsBackToTheDefaults() {
        // Both the whitespace-only and the empty address normalize back to the defaults, so the
        // whole result equals AppConfig().
        val config = AppConfig(commandBaseUrl = " ", hermesBaseUrl = "").normalized()
        assertEquals(AppConfig(), config)
    }
}
