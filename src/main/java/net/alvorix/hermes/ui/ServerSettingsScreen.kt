package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.hermes.config.AppConfig

/** Edits the Command and Hermes base URLs; saving stores their normalized form and goes back. */
@Composable
fun ServerSettingsScreen(config: AppConfig, onSave: (AppConfig) -> Unit, onBack: () -> Unit) {
    var command by remember { mutableStateOf(config.commandBaseUrl) }
    var hermes by remember { mutableStateOf(config.hermesBaseUrl) }
    Scaffold(topBar = { TopAppBar(title = { Text("Server settings") }, navigationIcon = { BackButton(onBack) }) }) { padding ->
        Column(
            Modifier.padding(padding).padding(16.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedTextField(
                command, { command = it }, label = { Text("Command server") }, singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                hermes, { hermes = it }, label = { Text("Hermes server") }, singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Text(
                "Addresses without a scheme use https; plain http is kept only for this device (localhost).",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Button(
                onClick = {
                    onSave(AppConfig(commandBaseUrl = command, hermesBaseUrl = hermes).normalized())
                    onBack()
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Save") }
        }
    }
}
