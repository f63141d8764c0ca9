package net.alvorix.hermes.domain

/** What app start does with a cached session, given the biometric lock. */
object BiometricUnlockLogic {

    /** Whether the device can show a biometric prompt now. */
    enum class Availability { READY, NOT_READY }

    /** PROMPT: lock and ask; SIGN_IN: show the sign-in form; RESTORE: reopen the cached session. */
    enum class Decision { PROMPT, SIGN_IN, RESTORE }

    /**
     * Without a cached session there is nothing to unlock, so sign in. With the lock enabled the
     * session opens only through the prompt; when the prompt cannot be shown the lock is not
     * skipped, so the user signs in again.
     */
    fun onAppOpen(hasCachedSession: Boolean, biometricEnabled: Boolean, availability: Availability): Decision =
        when {
            !hasCachedSession -> Decision.SIGN_IN
            !biometricEnabled -> Decision.RESTORE
            availability == Availability.READY -> Decision.PROMPT
            else -> Decision.SIGN_IN
        }
}
