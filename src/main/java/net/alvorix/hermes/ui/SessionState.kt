package net.alvorix.hermes.ui

import net.alvorix.hermes.data.HermesUser

/** Where the app's session stands; [AuthViewModel] owns it and [HermesApp] picks the outer screen from it. */
sealed interface SessionState {
    /** Cold start: the stored session is being restored; the splash shows. */
    data object Restoring : SessionState

    /** A stored session exists but waits for the biometric prompt. */
    data object Locked : SessionState

    /** No session: sign-in shows. */
    data object SignedOut : SessionState

    /** A Hermes session is open for [user]. */
    data class SignedIn(val user: HermesUser) : SessionState
}
