package net.alvorix.hermes

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import net.alvorix.hermes.data.SessionStore
import org.junit.Test

/** J5: a stored Hermes token restores straight to home. */
class RestoreTest : AppTest() {
    override fun prepare(store: SessionStore) {
        super.prepare(store)
        storeSession(store, "bob")
    }

    @Test
    fun storedSessionRestoresToHome() = waitForText("Signed in as bob")
}

/** J5: a rejected Hermes token falls back to the Command token for a new session. */
class StaleTokenRestoreTest : AppTest() {
    override fun prepare(store: SessionStore) {
        super.prepare(store)
        storeSession(store, "bob")
        // Only the Hermes token is spoiled; the Command token storeSession wrote still opens a new
        // session.
        store.hermesToken = "stale"
    }

    @Test
    fun rejectedHermesTokenOpensANewSession() = waitForText("Signed in as bob")
}

/** J5: with the lock on and a biometric enrolled, the stored session waits behind the prompt. */
class BiometricLockTest : AppTest() {
    override fun prepare(store: SessionStore) {
        super.prepare(store)
        storeSession(store, "bob")
        store.biometricEnabled = true
        // With the setting on and a biometric enrolled, the lock is shown instead of going
        // straight to home.
        enrollBiometric()
    }

    @Test
    fun unlockRestoresTheSession() {
        waitForText("Hermes is locked")
        // What the prompt's success callback calls.
        compose.runOnUiThread { graph.auth.unlockFromBiometric() }
        waitForText("Signed in as bob")
    }

    @Test
    fun aPromptErrorSignsOutWithItsMessage() {
        waitForText("Hermes is locked")
        // Stands in for the prompt's error callback; its message must reach the sign-in screen.
        compose.runOnUiThread { graph.auth.biometricFailed("Too many attempts.") }
        waitForText("Too many attempts.")
    }

    @Test
    fun dismissingTheLockGoesToSignIn() {
        waitForText("Hermes is locked")
        compose.onNodeWithText("Sign in instead").performClick()
        waitForText("Sign in to Hermes")
    }
}
