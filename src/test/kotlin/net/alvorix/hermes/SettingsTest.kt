/*
 * Drives the signed-in app as alice through three journeys: the call history after carol declines
 * a call made through the API, the settings screen (biometric switch, saving a server address,
 * signing out), and the About screen's update check. Each test checks app state through graph and
 * store() after its UI steps. The update test changes the shared server's feed and then puts it
 * back.
 */
package net.alvorix.hermes

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import net.alvorix.hermes.data.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J15 call history, J16 settings (with J4 from Settings), J17 about, as alice. */
class SettingsTest : AppTest() {
    /**
     * Stores alice's session so every test here starts signed in, and enrolls a biometric before
     * the app is shown.
     */
    override fun prepare(store: SessionStore) {
        super.prepare(store)
        storeSession(store, "alice")
        enrollBiometric()
    }

    @Test
    fun callHistoryListsADeclinedCall() {
        val alice = TestServer.apiAs("alice")
        // The call is created and declined through the API before the screen opens, so the history
        // row already shows the call in its declined state.
        runBlocking {
            // carol takes no other test's calls, so hers is the only row naming her
            val call = alice.createCall(alice.members().first { it.displayName == "carol" }.id, "voice").call
            TestServer.apiAs("carol").declineCall(call.id)
        }
        waitForListed("Calls")
        compose.onNodeWithText("Calls").performClick()
        waitForText("Outgoing · Voice · declined")
        compose.onNodeWithText("carol").assertExists()
    }

    @Test
    fun togglesBiometricsSavesServerSettingsAndSignsOut() {
        waitForText("Signed in as alice")
        compose.onNodeWithContentDescription("Settings").performClick()
        // onNode fails unless exactly one node matches, so this step needs the biometric switch to
        // be the only toggleable on screen. Turning it on is then checked directly in the store.
        compose.onNode(isToggleable()).performClick()
        assertTrue(store().biometricEnabled)
        compose.onNodeWithText("Server settings").performClick()
        compose.onNodeWithText("Command server").performTextReplacement(TestServer.baseUrl + "/x")
        compose.onNodeWithText("Save").performClick()
        // The save is checked in graph.auth.config, the configuration the app runs on, and not on
        // the screen.
        assertEquals(TestServer.baseUrl + "/x", graph.auth.config.commandBaseUrl)
        compose.onNodeWithText("Sign out").performClick()
        waitForText("Sign in to Hermes")
        assertNull(store().hermesToken)
    }

    @Test
    fun aboutOffersTheNewerBuildThenReportsCurrent() {
        waitForText("Signed in as alice")
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("About Hermes").performClick()
        // The installed build is 1.0.1 with version code 1. While the feed reports code 2, 1.0.2
        // is offered; once the feed is set to code 1, equal to the installed build, a manual check
        // reports it as current.
        compose.onNodeWithText("Version 1.0.1 (1)").assertExists()
        waitForText("Hermes 1.0.2 is available — updating is recommended.")
        try {
            TestServer.server.setFeedVersionCode(1)
            compose.onNodeWithText("Check for updates").performClick()
            waitForText("You're on the latest version.")
        } finally {
            TestServer.server.setFeedVersionCode(2)
        }
    }
}
