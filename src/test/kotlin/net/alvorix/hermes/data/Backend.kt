package net.alvorix.hermes.data

import kotlinx.coroutines.runBlocking
import net.alvorix.hermes.config.AppConfig
import stubs.server.StubServer
import stubs.server.StubUser
import java.util.Base64

/** One stand-in server for the client tests, signed in through the app's own clients. */
object Backend {
    /**
     * Kotlin creates the object on first use, so the server starts once and every client test
     * shares it.
     */
    val server = StubServer()
    /**
     * The port start returns is used for both base URLs.
     */
    val port = server.start(
        users = listOf(
            StubUser("alice", "pass", admin = true),
            StubUser("bob", "pass"),
            StubUser("dave", "pass"),
        ),
    )
    val transport = OkHttpTransport()
    /**
     * Command and Hermes are served by the one server at the same address.
     */
    val config = AppConfig("http://localhost:$port", "http://localhost:$port")
    val auth = CommandAuth(transport) { config }

    /** A Command device token for [name] (no code step). */
    fun commandToken(name: String): String =
        (runBlocking { auth.login(name, "pass", "test") } as LoginOutcome.Success).deviceToken

    /** A Hermes session for [name], opened from its device token. */
    fun open(name: String): SessionOpenResult =
        runBlocking { HermesApi(transport, { config }, { "" }).openSession(commandToken(name)) }

    /** A [HermesApi] signed in with [session]. */
    fun api(session: SessionOpenResult) = HermesApi(transport, { config }) { session.hermesToken }

    /** The claims inside a grant token (`lk1.` + base64url JSON). */
    fun claims(token: String): String = String(Base64.getUrlDecoder().decode(token.removePrefix("lk1.")))
}
