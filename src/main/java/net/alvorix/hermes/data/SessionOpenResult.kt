package net.alvorix.hermes.data

/** Result of opening a session: the Hermes session credential + current user. */
data class SessionOpenResult(
    val hermesToken: String,
    val expiresAt: Long,
    val user: HermesUser,
)
