package net.alvorix.hermes

import net.alvorix.hermes.data.CrashCapture
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * J1, and the way to start the app as a user would: `mvn -B -q test -Dtest=StartTest` starts the
 * stand-in server with the seeded users (alice (admin), bob, carol (authenticator code); each
 * passphrase `<name>-pass`), launches MainActivity pointed at it and saves the first screen as
 * `target/start.png`.
 */
class StartTest : AppTest() {
    @Test
    fun startsOnSignInWithTheCrashHandlerInstalled() {
        waitForText("Sign in to Hermes")
        val png = screenshot("start")
        println("Hermes started against ${TestServer.baseUrl}; first screen saved to ${png.absolutePath}")
        // Prints each seeded user's sign-in details for someone starting the app by hand.
        TestServer.USERS.forEach { println("  ${it.displayName} / ${it.passphrase}${if (it.admin) " (admin)" else ""}${if (it.totpSecret != null) " (authenticator secret ${it.totpSecret})" else ""}") }
        // The handler the start installed records an uncaught throwable as the pending report.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        // The saved report must carry the uncaught origin tag.
        assertTrue(graph.crashCapture.pendingReport()!!.contains(CrashCapture.ORIGIN_UNCAUGHT))
    }
}
