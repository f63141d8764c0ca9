package net.alvorix.hermes.data

import androidx.test.core.app.ApplicationProvider
import net.alvorix.hermes.config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPrefsSessionStoreTest {
    private fun store() = SharedPrefsSessionStore(ApplicationProvider.getApplicationContext())

    @Test
    fun sessionSurvivesRestartAndSignOutKeepsSettings() {
        val first = store()
        assertNull(first.config)
        assertFalse(first.biometricEnabled)
        val config = AppConfig("http://localhost:9000", "http://localhost:9001")
        first.config = config
        first.hermesToken = "h-token"
        first.commandToken = "c-token"
        first.hermesUser = HermesUser(4, "Ana", isAdmin = true)
        first.biometricEnabled = true

        val restarted = store()
        assertEquals(config, restarted.config)
        assertEquals("h-token", restarted.hermesToken)
        assertEquals("c-token", restarted.commandToken)
        assertEquals(HermesUser(4, "Ana", true), restarted.hermesUser)
        assertTrue(restarted.biometricEnabled)

        restarted.hermesToken = null
        assertNull(store().hermesToken)
        restarted.clearSession()
        val signedOut = store()
        assertNull(signedOut.commandToken)
        assertNull(signedOut.hermesUser)
        assertEquals(config, signedOut.config)
        assertTrue(signedOut.biometricEnabled)
    }
}
