package net.alvorix.hermes.data

import kotlinx.coroutines.CancellationException

/**
 * The two-step Command sign-in as a state machine: the UI renders [state] and
 * calls [submitCredentials] / [submitTotp]. It never sequences the calls itself
 * or touches the challenge token. Sign-in ends in [CommandAuth.login] followed,
 * on TOTP, by [CommandAuth.completeTotp].
 */
class LoginFlow(
    private val auth: CommandAuth,
    private val deviceName: String,
) {
    /**
     * Non-null only between a TotpRequired outcome and success or reset; submitTotp fails without
     * it.
     */
    private var pendingChallenge: String? = null

    /** Where the flow currently is. */
    var state: State = State.Idle
        private set

    /**
     * Submits the operator's [displayName]/[passphrase]. Advances to completion,
     * to [State.AwaitingTotp] (caching the challenge so the code can be entered),
     * or to [State.Failed] with a plain operator-facing reason. Never throws.
     */
    suspend fun submitCredentials(displayName: String, passphrase: String): State {
        // Set before the suspend call so the UI sees Submitting while login is in flight, not the
        // previous state.
        state = State.Submitting
        state =
            try {
                when (
                    val outcome =
                        auth.login(displayName = displayName, passphrase = passphrase, deviceName = deviceName)
                ) {
                    is LoginOutcome.TotpRequired -> {
                        // Cached so submitTotp can send it; the UI only ever sees it through
                        // AwaitingTotp.
                        pendingChallenge = outcome.challenge
                        State.AwaitingTotp(outcome.challenge)
                    }
                    is LoginOutcome.Success -> State.Done(outcome)
                }
            } catch (e: ApiException) {
                // Command's own refusal message; fall back to a generic line
                // only if the server sent none.
                State.Failed(e.message ?: "Command refused that sign-in.", State.BackTo.CREDENTIALS)
            } catch (e: CancellationException) {
                // The caller went away; that is no failure of Command's.
                throw e
            } catch (e: Exception) {
                // Any other failure is reported as an unreachable server.
                State.Failed(
                    "Could not reach Command — check the server address and your connection.",
                    State.BackTo.CREDENTIALS,
                )
            }
        // Returns the same value just stored in state, so callers may use either.
        return state
    }

    /**
     * Completes the sign-in [State.AwaitingTotp] was waiting on with the operator's
     * authenticator [code]. A further TOTP step stays AwaitingTotp on the new
     * challenge. Without a pending challenge a failure is returned and [state]
     * is left unchanged. Never throws.
     */
    suspend fun submitTotp(code: String): State {
        val challenge = pendingChallenge
        if (challenge == null) {
            // Returns without touching state, so the form on screen is not replaced by this
            // failure unless the caller renders the returned value.
            return State.Failed("That code request has expired — sign in again.", State.BackTo.CREDENTIALS)
        }
        state = State.Submitting
        state =
            try {
                when (val outcome = auth.completeTotp(challenge = challenge, code = code, deviceName = deviceName)) {
                    is LoginOutcome.Success -> {
                        // Cleared only on success; a refused code keeps the challenge so the
                        // operator can retry without re-entering the password.
                        pendingChallenge = null
                        State.Done(outcome)
                    }
                    is LoginOutcome.TotpRequired -> {
                        // A further step replaces the old challenge, so the next code is always
                        // sent against the latest one.
                        pendingChallenge = outcome.challenge
                        State.AwaitingTotp(outcome.challenge)
                    }
                }
            } catch (e: ApiException) {
                // BackTo.TOTP keeps the operator on the code form, since the challenge is still
                // cached.
                State.Failed(e.message ?: "Command refused that code.", State.BackTo.TOTP)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                State.Failed(
                    "Could not reach Command — check the server address and your connection.",
                    State.BackTo.TOTP,
                )
            }
        return state
    }

    /** Discards any pending challenge and returns to [State.Idle]. */
    fun reset() {
        // Clearing this makes a later submitTotp fail instead of reusing a stale challenge.
        pendingChallenge = null
        state = State.Idle
    }

    sealed interface State {
        /** Nothing submitted yet. */
        data object Idle : State

        /** A submission is in flight. */
        data object Submitting : State

        /** Password accepted; now waiting for the authenticator code ([challenge]). */
        data class AwaitingTotp(val challenge: String) : State

        /** Signed in. */
        data class Done(val success: LoginOutcome.Success) : State

        /** A refused or failed attempt; [message] is plain operator-facing text. */
        data class Failed(val message: String, val backTo: BackTo) : State

        /** Which form a failure returns to: credentials, or the code step. */
        enum class BackTo { CREDENTIALS, TOTP }
    }
}
