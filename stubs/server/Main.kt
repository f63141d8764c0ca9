// Entry point of the stand-in Command + Hermes + update-feed server (see StubServer.kt), for
// running it on its own next to the app.
package stubs.server

/**
 * `main PORT [feed=VERSIONCODE] USER...`, each USER as `name:passphrase[:admin][:totp=BASE32]`,
 * e.g. `8080 alice:pass:admin bob:pass carol:pass:totp=JBSWY3DPEHPK3PXP`.
 */
fun main(args: Array<String>) {
    require(args.isNotEmpty()) { "usage: PORT [feed=VERSIONCODE] name:passphrase[:admin][:totp=BASE32] ..." }
    val server = StubServer()
    args.drop(1).filter { it.startsWith("feed=") }.forEach { server.setFeedVersionCode(it.removePrefix("feed=").toLong()) }
    val users = args.drop(1).filterNot { it.startsWith("feed=") }.map { StubUser.parse(it) }
    val port = server.start(args[0].toInt(), users)
    println("Hermes stand-in on http://localhost:$port (Command and Hermes base URL; update feed ${server.feedUrl})")
    users.forEach { println("  ${it.displayName}${if (it.admin) " (admin)" else ""}${if (it.totpSecret != null) " — authenticator code now ${Totp.code(it.totpSecret)}" else ""}") }
    // The listener's threads are daemons; keep the process alive until it is killed.
    Thread.currentThread().join()
}
