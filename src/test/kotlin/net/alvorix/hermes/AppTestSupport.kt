package net.alvorix.hermes

import android.content.Context
import android.graphics.Bitmap
import android.hardware.biometrics.BiometricManager
import android.graphics.Canvas
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import net.alvorix.hermes.config.AppConfig
import net.alvorix.hermes.data.CommandAuth
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.LoginOutcome
import net.alvorix.hermes.data.OkHttpTransport
import net.alvorix.hermes.data.SessionStore
import net.alvorix.hermes.data.SharedPrefsSessionStore
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import stubs.server.StubServer
import stubs.server.StubUser
import stubs.server.Totp

/**
 * The stand-in Command + Hermes server, started once per test JVM with the seeded users, and the
 * ways a test reaches it as another user would.
 */
object TestServer {
    /** Authenticator secret of [CAROL], the user with the code step. */
    const val CAROL_TOTP = "JBSWY3DPEHPK3PXP"

    /** alice (admin), bob, and carol (with the authenticator step); each passphrase is `<name>-pass`. */
    val USERS = listOf(
        StubUser("alice", "alice-pass", admin = true),
        StubUser("bob", "bob-pass"),
        StubUser("carol", "carol-pass", totpSecret = CAROL_TOTP),
    )

    /**
     * One server for the whole JVM. It is started lazily by baseUrl and never stopped here.
     */
    val server = StubServer()

    /** Started on first use; the update check is pointed at its feed. */
    val baseUrl: String by lazy {
        // Port 0 lets the OS pick a free port.
        val port = server.start(0, USERS)
        // The property is set inside the lazy block, so it is in place before anything can read
        // baseUrl.
        System.setProperty("hermes.updateFeedUrl", server.feedUrl)
        "http://localhost:$port"
    }

    /**
     * Command and Hermes share the one server URL.
     */
    val config: AppConfig get() = AppConfig(baseUrl, baseUrl)

    /** Signs [name] in to Command and Hermes outside the app: (command token, Hermes token). */
    fun tokens(name: String): Pair<String, String> = runBlocking {
        val transport = OkHttpTransport()
        val auth = CommandAuth(transport) { config }
        // carol's sign-in takes her authenticator code as well
        val ok = when (val first = auth.login(name, "$name-pass", "test")) {
            is LoginOutcome.TotpRequired -> auth.completeTotp(first.challenge, Totp.code(CAROL_TOTP), "test")
            else -> first
        } as LoginOutcome.Success
        // openSession exchanges the Command device token for the Hermes token.
        ok.deviceToken to HermesApi(transport, { config }, { "" }).openSession(ok.deviceToken).hermesToken
    }

    /** The Hermes API as [name], for driving the other side of a test. */
    fun apiAs(name: String): HermesApi {
        // The token is fetched once, and this API keeps using it for its whole life.
        val token = tokens(name).second
        return HermesApi(OkHttpTransport(), { config }, { token })
    }
}

/**
 * Base of the app tests: before [MainActivity] starts, [prepare] points the app's stored config at
 * [TestServer] (and may store a session); then the activity builds its real graph and restores.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    /**
     * This is not a rule by itself. It runs inside the chain below, so prepare always runs before
     * the activity launches.
     */
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // The outer rule's before() runs ahead of the compose rule starting MainActivity.
        override fun before() = prepare(store())
    }).around(compose)

    /** Runs before the activity starts; by default only the server config is stored. */
    open fun prepare(store: SessionStore) {
        // Nothing but the config is stored by default, so the app starts at sign-in.
        store.config = TestServer.config
    }

    /** Makes the device report an enrolled biometric, for the lock. */
    fun enrollBiometric() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A Robolectric shadow. It only changes what this test JVM's BiometricManager reports.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
    }

    /** Stores [name]'s tokens, so the app starts signed in (restore). */
    fun storeSession(store: SessionStore, name: String) {
        val (command, hermes) = TestServer.tokens(name)
        store.commandToken = command
        store.hermesToken = hermes
    }

    val graph get() = compose.activity.graph

    /** The app's own stored session and settings. */
    fun store(): SessionStore = SharedPrefsSessionStore(ApplicationProvider.getApplicationContext())

    /** Waits (real HTTP runs on OkHttp threads) until [text] is shown. */
    fun waitForText(text: String, timeoutMillis: Long = 10_000) =
        compose.waitUntil(timeoutMillis) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until the scrolling list holds [text], and scrolls to it (a lazy list composes only what shows). */
    fun waitForListed(text: String, timeoutMillis: Long = 10_000) = compose.waitUntil(timeoutMillis) {
        // performScrollToNode throws until the item exists, and runCatching turns that into
        // another poll. It also needs exactly one scrollable node on screen.
        runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess
    }

    /** Signs in through the sign-in screen. */
    fun signIn(name: String, passphrase: String = "$name-pass") {
        waitForText("Sign in to Hermes")
        compose.onNodeWithText("Display name").performTextInput(name)
        compose.onNodeWithText("Passphrase").performTextInput(passphrase)
        compose.onNodeWithText("Sign in").performClick()
    }

    /** Saves the window as `target/<name>.png` (View.draw; Compose's captureToImage hangs here). */
    fun screenshot(name: String): File {
        compose.waitForIdle()
        val decor = compose.activity.window.decorView
        // The window must be laid out first, because a zero width or height makes createBitmap
        // throw.
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bmp))
        // PNG is lossless, so the quality argument of 100 has no effect.
        return File("target", "$name.png").also { f -> f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
