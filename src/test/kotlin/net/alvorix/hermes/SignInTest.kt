/*
 * Exercises the sign-in screen from a fresh start: a passphrase sign-in that stores a Hermes
 * token, a refused passphrase that keeps the form, carol's authenticator-code step with a wrong
 * and then a right code, and the server settings opened from sign-in. A second class changes the
 * stored config so that Command answers but Hermes can't be reached, then checks the message and
 * the form's state.
 */
package net.alvorix.hermes

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import net.alvorix.hermes.data.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import stubs.server.Totp

/** J2 sign-in, J3 the code step, J4 server settings from sign-in. */
class SignInTest : AppTest() {
    @Test
    fun passphraseSignsInToHome() {
        signIn("bob")
        waitForText("Signed in as bob")
        assertNotNull(store().hermesToken)
    }

    @Test
    fun refusalShowsCommandsMessage() {
        signIn("bob", "wrong")
        waitForText("Wrong display name or passphrase.")
        compose.onNodeWithText("Display name").assertExists()
    }

    @Test
    fun wrongCodeKeepsTheCodeFormThenTheRightOneSignsIn() {
        signIn("carol")
        waitForText("Authenticator code")
        val right = Totp.code(TestServer.CAROL_TOTP)
        // The wrong code is 000000, or 111111 when 000000 happens to be the current right code, so
        // the first attempt is always refused.
        compose.onNodeWithText("Authenticator code").performTextInput(if (right == "000000") "111111" else "000000")
        compose.onNodeWithText("Verify").performClick()
        waitForText("That authenticator code is not right.")
        // Replacing the text clears the wrong code first. The right code is computed from carol's
        // secret at this moment, so it is current when sent.
        compose.onNodeWithText("Authenticator code").performTextReplacement(Totp.code(TestServer.CAROL_TOTP))
        compose.onNodeWithText("Verify").performClick()
        waitForText("Signed in as carol")
    }

    @Test
    fun serverSettingsFromSignInSaveTheNormalizedAddresses() {
        waitForText("Server")
        compose.onNodeWithText("Server").performClick()
        compose.onNodeWithText("Hermes server").performTextReplacement("  gateway.test ")
        compose.onNodeWithText("Save").performClick()
        waitForText("Sign in to Hermes")
        assertEquals("https://gateway.test", graph.auth.config.hermesBaseUrl)
        assertEquals(TestServer.baseUrl, store().config!!.commandBaseUrl)
    }
}

/** J2's error path: Command signs in, but Hermes can't be reached. */
class UnreachableHermesSignInTest : AppTest() {
    /**
     * Sets only the stored config: the test server's own config, with just the Hermes address
     * moved to a local port that sign-in can't reach.
     */
    override fun prepare(store: SessionStore) {
        store.config = TestServer.config.copy(hermesBaseUrl = "http://localhost:1")
    }

    @Test
    fun saysHermesCouldNotBeReached() {
        signIn("bob")
        waitForText("Could not reach Hermes — check the Hermes server address in Settings.")
        // After the failure the form stays usable, with Sign in enabled for another try.
        compose.onNodeWithText("Sign in").assertIsEnabled()
    }
}
