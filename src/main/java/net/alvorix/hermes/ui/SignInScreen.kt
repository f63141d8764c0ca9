package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import net.alvorix.hermes.data.LoginFlow

/**
 * Sign-in: display name and passphrase, then the authenticator code when Command asks for one.
 * The step shown follows [AuthViewModel.loginState]; a refusal shows its message above the form.
 */
@Composable
fun SignInScreen(auth: AuthViewModel, onServerSettings: () -> Unit) {
    val login by auth.loginState.collectAsState()
    val sessionError by auth.sessionError.collectAsState()
    var name by rememberSaveable { mutableStateOf("") }
    var passphrase by rememberSaveable { mutableStateOf("") }
    var code by rememberSaveable { mutableStateOf("") }
    // Done stays busy while the Hermes session opens; a session error ends that wait, so the
    // form can be sent again (after fixing the server address, say).
    val busy = login is LoginFlow.State.Submitting ||
        (login is LoginFlow.State.Done && sessionError == null)
    // A refused code keeps the code form: the challenge is still pending.
    val codeStep = login is LoginFlow.State.AwaitingTotp ||
        (login as? LoginFlow.State.Failed)?.backTo == LoginFlow.State.BackTo.TOTP
    val error = (login as? LoginFlow.State.Failed)?.message ?: sessionError

    // The Surface gives the screen the theme's background and text colours.
    Surface(Modifier.fillMaxSize()) { Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HermesMark(Modifier.size(64.dp))
        Spacer(Modifier.height(12.dp))
        Text("Sign in to Hermes", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(20.dp))
        if (error != null) {
            Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(12.dp))
        }
        if (codeStep) {
            Text("Enter the code from your authenticator app.", style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                code, { code = it.filter(Char::isDigit) },
                label = { Text("Authenticator code") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = { auth.submitTotp(code.trim()) },
                enabled = !busy && code.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Verify") }
            TextButton(onClick = { code = ""; auth.resetLogin() }, enabled = !busy) { Text("Start over") }
        } else {
            OutlinedTextField(
                name, { name = it }, label = { Text("Display name") }, singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                passphrase, { passphrase = it }, label = { Text("Passphrase") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = { auth.submitCredentials(name.trim(), passphrase) },
                enabled = !busy && name.isNotBlank() && passphrase.isNotEmpty(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Sign in") }
        }
        if (busy) {
            Spacer(Modifier.height(16.dp))
            CircularProgressIndicator()
        }
        Spacer(Modifier.height(16.dp))
        TextButton(onClick = onServerSettings) { Text("Server") }
    } }
}
