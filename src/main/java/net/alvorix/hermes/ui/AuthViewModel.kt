package net.alvorix.hermes.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.alvorix.hermes.config.AppConfig
import net.alvorix.hermes.data.ApiException
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.LoginFlow
import net.alvorix.hermes.data.SessionStore
import net.alvorix.hermes.domain.BiometricUnlockLogic

/**
 * Auth + first-run state machine.
 *
 *  Login runs through [LoginFlow]: credentials + optional TOTP yield a command device token,
 *  which is then exchanged with Hermes for a Hermes session. Two tokens are persisted: the
 *  command device token and the Hermes session token. Sign-out clears the stored session.
 */
class AuthViewModel(
    private val store: SessionStore,
    private val loginFlow: LoginFlow,
    private val api: HermesApi,
    private val hub: EventsHub,
    private val scope: CoroutineScope,
    private val biometricAvailability: () -> BiometricUnlockLogic.Availability = { BiometricUnlockLogic.Availability.NOT_READY },
) {
    private val _session = MutableStateFlow<SessionState>(SessionState.Restoring)
    val session: StateFlow<SessionState> = _session

    private val _loginState = MutableStateFlow<LoginFlow.State>(LoginFlow.State.Idle)
    val loginState: StateFlow<LoginFlow.State> = _loginState

    /** Inline error to show with the login form (e.g. "Could not reach Hermes…"). */
    private val _sessionError = MutableStateFlow<String?>(null)
    val sessionError: StateFlow<String?> = _sessionError

    /** The stored config, or the defaults until one has been saved. */
    val config: AppConfig get() = store.config ?: AppConfig()

    /** User opt-in for cached-session protection. */
    var biometricEnabled: Boolean
        get() = store.biometricEnabled
        set(value) { store.biometricEnabled = value }

    /** Recomputed on each call so an enrollment/modality change is reflected immediately. */
    fun biometricAvailable(): Boolean = biometricAvailability() == BiometricUnlockLogic.Availability.READY

    /** App start: decide whether to lock and/or restore from persisted state. */
    fun restore() {
        // Any exception from the decision, including reading the store, is caught here, so app
        // start settles in SignedOut rather than staying in Restoring.
        val decision = runCatching {
            BiometricUnlockLogic.onAppOpen(
                hasCachedSession = store.hermesToken != null || store.commandToken != null,
                biometricEnabled = store.biometricEnabled,
                availability = biometricAvailability(),
            )
        }.getOrElse {
            // Any failure while deciding falls back to signed out.
            _session.value = SessionState.SignedOut
            return
        }
        // Locked waits for a biometric callback; only RESTORE touches the network.
        when (decision) {
            BiometricUnlockLogic.Decision.PROMPT -> _session.value = SessionState.Locked
            BiometricUnlockLogic.Decision.SIGN_IN -> _session.value = SessionState.SignedOut
            BiometricUnlockLogic.Decision.RESTORE -> restoreStoredSession()
        }
    }

    /** Return from the OS prompt to the already-cached session; never trigger another login. */
    fun unlockFromBiometric() {
        // Only acts while Locked, so a late or repeated prompt result cannot reopen a session
        // after sign-out or restore twice.
        if (_session.value is SessionState.Locked) restoreStoredSession()
    }

    fun biometricDismissed() {
        // Guarded the same way, so a dismissal arriving after an unlock leaves a signed-in session
        // alone.
        if (_session.value is SessionState.Locked) _session.value = SessionState.SignedOut
    }

    fun biometricFailed(message: String) {
        // The message is set before the state changes, so observers of SignedOut can already read
        // the error.
        if (_session.value is SessionState.Locked) {
            _sessionError.value = message
            _session.value = SessionState.SignedOut
        }
    }

    /** Restore the session from the saved Hermes token, falling back to a full
     *  command-token exchange when the Hermes token is missing or rejected. With no stored
     *  tokens, end up signed out. */
    private fun restoreStoredSession() {
        scope.launch {
            // Tokens are read once inside the coroutine; the catch branch uses this cToken even if
            // the store changes meanwhile.
            val hToken = store.hermesToken
            val cToken = store.commandToken
            when {
                // The Hermes token is tried first because it needs no exchange; a rejected one
                // costs one /me call before falling back.
                hToken != null -> {
                    try {
                        // Treat /me as the Hermes-token reachability probe.
                        val user = api.me()
                        store.hermesUser = user
                        _session.value = SessionState.SignedIn(user)
                        // The hub starts only after SignedIn is published and the user persisted.
                        hub.start()
                    } catch (_: Exception) {
                        // Cached Hermes token failed; fall back to the command token if any.
                        if (cToken != null) openHermesSession() else _session.value = SessionState.SignedOut
                    }
                }
                cToken != null -> openHermesSession()
                else -> _session.value = SessionState.SignedOut
            }
        }
    }

    /** Step 1 of login — submit credentials. */
    fun submitCredentials(displayName: String, passphrase: String) {
        scope.launch {
            _sessionError.value = null
            _loginState.value = loginFlow.submitCredentials(displayName, passphrase)
            // The state is read back from the flow rather than the call result; both hold the same
            // value here.
            val s = _loginState.value
            if (s is LoginFlow.State.Done) {
                // Persist the command device token, then open a Hermes session.
                store.commandToken = s.success.deviceToken
                openHermesSession()
            }
        }
    }

    /** Step 2 of login — submit the TOTP code. */
    fun submitTotp(code: String) {
        scope.launch {
            _sessionError.value = null
            _loginState.value = loginFlow.submitTotp(code)
            val s = _loginState.value
            if (s is LoginFlow.State.Done) {
                store.commandToken = s.success.deviceToken
                openHermesSession()
            }
        }
    }

    /** Reset the login state machine back to the credentials step. */
    fun resetLogin() {
        // Resets the flow as well as the exposed state so a half-done TOTP step does not carry
        // over.
        loginFlow.reset()
        _loginState.value = LoginFlow.State.Idle
        _sessionError.value = null
    }

    /** Create (or recreate) the Hermes server session from the persisted command token, then
     *  start the events hub. An [ApiException] shows its message and signs out; other
     *  failures sign out with a connection hint so a failed login is never silent. */
    fun openHermesSession() {
        val ct = store.commandToken
        // With no command token this signs out synchronously and starts no coroutine.
        if (ct == null) { _session.value = SessionState.SignedOut; return }
        scope.launch {
            try {
                val opened = api.openSession(ct)
                // Both values are stored before SignedIn is published, so anything reacting to
                // SignedIn sees the new token.
                store.hermesToken = opened.hermesToken
                store.hermesUser = opened.user
                _sessionError.value = null
                _session.value = SessionState.SignedIn(opened.user)
                hub.start()
            } catch (e: ApiException) {
                _sessionError.value = e.message
                _session.value = SessionState.SignedOut
            } catch (_: Exception) {
                _sessionError.value = "Could not reach Hermes — check the Hermes server address in Settings."
                _session.value = SessionState.SignedOut
            }
        }
    }

    /** Persist config. If the Hermes target changed, bounce the live connection so it
     *  reconnects against the new endpoint. */
    fun saveConfig(config: AppConfig) {
        // Normalized forms are compared, so edits that normalize to the same target do not restart
        // the hub.
        val changed = config.normalized() != this.config.normalized()
        store.config = config
        // Restarting while signed out is skipped; the next sign-in starts the hub anyway.
        if (changed && _session.value is SessionState.SignedIn) {
            hub.stop()
            hub.start()
        }
    }

    fun signOut() {
        scope.launch {
            // Ask Hermes to close the session before clearing local state.
            // Best-effort only — clear locally regardless.
            runCatching { api.closeSession() }
            hub.stop()
            // Local tokens are cleared after the close call, which may still need the Hermes
            // token.
            store.clearSession()
            resetLogin()
            _session.value = SessionState.SignedOut
        }
    }
}
