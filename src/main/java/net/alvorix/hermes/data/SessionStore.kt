package net.alvorix.hermes.data

import net.alvorix.hermes.config.AppConfig

/**
 * The session + config persistence seam: the bound Hermes API config, the
 * Hermes session credential, the current user, the biometric-lock toggle, and
 * the Command token.
 */
interface SessionStore {
    /** The bound config; null until one has been stored. */
    var config: AppConfig?

    /** The Hermes session credential; null while none is stored. */
    var hermesToken: String?

    /** The current user. */
    var hermesUser: HermesUser?

    /** Whether the biometric lock is enabled. */
    var biometricEnabled: Boolean

    /** The Command token (nullable). */
    var commandToken: String?

    /** Forget the stored session (sign-out). */
    fun clearSession()
}
