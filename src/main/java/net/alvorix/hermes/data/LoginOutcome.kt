package net.alvorix.hermes.data

/**
 * The result of a [CommandAuth] sign-in call: either the operator is signed in
 * outright, or Command accepted the password and is waiting for the
 * authenticator code ([TotpRequired] carries the challenge that
 * [CommandAuth.completeTotp] needs next).
 */
sealed interface LoginOutcome {
    /**
     * The operator is signed in. Command has issued a device token ([deviceToken]);
     * [expiresAt] is when it lapses, if known.
     */
    data class Success(val deviceToken: String, val user: CommandUser, val expiresAt: String?) : LoginOutcome

    /**
     * The password was accepted but a TOTP step is required: send [challenge]
     * back with the operator's authenticator code via [CommandAuth.completeTotp].
     */
    data class TotpRequired(val challenge: String, val challengeExpiresAt: String?) : LoginOutcome
}
