package net.alvorix.hermes.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.hermes.data.HermesUser

/** The signed-in user's settings: the biometric lock, server addresses, about, and sign-out. */
@Composable
fun SettingsScreen(
    user: HermesUser,
    biometricEnabled: Boolean,
    biometricAvailable: Boolean,
    onEnableBiometric: () -> Unit,
    onDisableBiometric: () -> Unit,
    onOpenServerSettings: () -> Unit,
    onOpenAbout: () -> Unit,
    onSignOut: () -> Unit,
    onBack: () -> Unit,
) {
    Scaffold(topBar = { TopAppBar(title = { Text("Settings") }, navigationIcon = { BackButton(onBack) }) }) { padding ->
        Column(Modifier.padding(padding)) {
            ListItem(
                headlineContent = { Text(user.displayName) },
                supportingContent = { Text(if (user.isAdmin) "Administrator" else "Member") },
            )
            // Turning the lock on needs an enrolled biometric; turning it off is always allowed.
            ListItem(
                headlineContent = { Text("Unlock with biometrics") },
                supportingContent = {
                    Text(if (biometricAvailable) "Ask for a fingerprint or face when Hermes opens." else "No biometric is set up on this device.")
                },
                trailingContent = {
                    Switch(
                        checked = biometricEnabled,
                        onCheckedChange = { if (it) onEnableBiometric() else onDisableBiometric() },
                        enabled = biometricAvailable || biometricEnabled,
                    )
                },
            )
            ListItem(headlineContent = { Text("Server settings") }, modifier = Modifier.clickable(onClick = onOpenServerSettings))
            ListItem(headlineContent = { Text("About Hermes") }, modifier = Modifier.clickable(onClick = onOpenAbout))
            Button(onClick = onSignOut, modifier = Modifier.padding(16.dp).fillMaxWidth()) { Text("Sign out") }
        }
    }
}
