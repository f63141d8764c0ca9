package net.alvorix.hermes.ui

import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * The lock over a stored session: the system biometric prompt unlocks it
 * ([AuthViewModel.unlockFromBiometric]); cancelling signs out to the sign-in screen
 * ([AuthViewModel.biometricDismissed]); a hard error signs out with its message
 * ([AuthViewModel.biometricFailed]).
 */
@Composable
fun BiometricLockScreen(auth: AuthViewModel) {
    val activity = LocalContext.current as? FragmentActivity
    fun prompt() {
        // Without a FragmentActivity there is no prompt to show; signing in again is the way out.
        val host = activity ?: return auth.biometricFailed("Biometric unlock is not available here — sign in again.")
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = auth.unlockFromBiometric()

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                when (errorCode) {
                    BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                    BiometricPrompt.ERROR_CANCELED -> auth.biometricDismissed()
                    else -> auth.biometricFailed(errString.toString())
                }
            }
            // A single unrecognised finger keeps the prompt open, so onAuthenticationFailed is not handled.
        }
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Unlock Hermes")
            .setNegativeButtonText("Sign in instead")
            .build()
        BiometricPrompt(host, ContextCompat.getMainExecutor(host), callback).authenticate(info)
    }
    LaunchedEffect(Unit) { prompt() }
    Surface(Modifier.fillMaxSize()) { Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HermesMark(Modifier.size(72.dp))
        Spacer(Modifier.height(16.dp))
        Text("Hermes is locked", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(24.dp))
        Button(onClick = { prompt() }) { Text("Unlock") }
        TextButton(onClick = { auth.biometricDismissed() }) { Text("Sign in instead") }
    } }
}
