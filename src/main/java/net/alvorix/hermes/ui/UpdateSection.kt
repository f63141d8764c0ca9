/*
 * Shows an available update in two places, a dismissible banner and an "Updates" section, and
 * sends downloads to an external app via openExternalUrl. Each composable keeps its own check
 * result in remembered state, fills it from a check run on the IO dispatcher, and redraws once
 * that result arrives. The banner draws only an Available result, while the section draws every
 * result case and can re-run its check. installedVersionCode supplies a Long? of the same shape
 * both composables take as myVersionCode.
 */
package net.alvorix.hermes.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.alvorix.hermes.data.UpdateCheck

// The update cue. Updating is recommended, never forced: there is no
// in-app install; downloads happen in the browser.

/** The installed code's versionCode, read at runtime; null if it can't be read. */
fun installedVersionCode(context: Context): Long? =
    runCatching { context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode }.getOrNull()

/** Opens a URL in an external app; failures are ignored. */
fun openExternalUrl(context: Context, url: String) {
    runCatching {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity,
        // and Android rejects starting an activity from a non-Activity context without it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

@Composable
fun UpdateBanner(myVersionCode: Long?) {
    val context = LocalContext.current
    var result by remember { mutableStateOf<UpdateCheck.Result?>(null) }
    var dismissed by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        // The check runs on the IO dispatcher so the network call never blocks composition; the
        // effect is keyed on Unit, so it runs once per entry into composition, not on
        // recomposition.
        result = withContext(Dispatchers.IO) { checkForUpdateBanner(myVersionCode) }
    }
    // Early return from the composable: while the result is null, Current, NoSignal or Failed, the
    // banner draws nothing at all.
    val available = result as? UpdateCheck.Result.Available ?: return
    // dismissed lives only in remember, so "Later" hides the banner just until it leaves
    // composition; on the next entry the state resets and the check runs again.
    if (dismissed) return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
            Column(Modifier.weight(1f)) {
                Text("Hermes ${available.versionName ?: ""} is available", style = MaterialTheme.typography.titleSmall)
                Text(
                    "Updating is recommended — the download opens in your browser.",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The URL from the result is passed on unchanged.
            TextButton(onClick = { openExternalUrl(context, available.downloadUrl) }) { Text("Download") }
            TextButton(onClick = { dismissed = true }) { Text("Later") }
        }
    }
}

@Composable
fun UpdateAboutSection(myVersionCode: Long?) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var result by remember { mutableStateOf<UpdateCheck.Result?>(null) }
    var checking by remember { mutableStateOf(false) }
    // checking is set to true before the coroutine launches, so a second call in the same frame
    // returns at the guard instead of starting an overlapping check.
    fun runCheck() {
        if (checking) return
        checking = true
        // The scope belongs to this composition, so leaving the screen cancels a check that is
        // still running.
        scope.launch {
            // result is not cleared first, so a re-check keeps showing the previous outcome until
            // the new one replaces it; the "Checking for updates…" text appears only before the
            // first result.
            result = withContext(Dispatchers.IO) { checkForUpdateAbout(myVersionCode) }
            checking = false
        }
    }
    // Runs one check on entry, with the same guard as the button.
    LaunchedEffect(Unit) { runCheck() }

    Column(Modifier.fillMaxWidth()) {
        Text("Updates", style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(6.dp))
        when (val r = result) {
            null -> Text(
                if (checking) "Checking for updates…" else "Not checked yet.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            is UpdateCheck.Result.Available -> {
                Text(
                    "Hermes ${r.versionName ?: ""} is available — updating is recommended.",
                    style = MaterialTheme.typography.bodyLarge,
                )
                if (!r.notes.isNullOrBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(r.notes, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Spacer(Modifier.height(8.dp))
                Button(onClick = { openExternalUrl(context, r.downloadUrl) }, modifier = Modifier.fillMaxWidth()) {
                    // A null versionName falls back to the word "update", giving "Download Hermes
                    // update".
                    Text("Download Hermes ${r.versionName ?: "update"}")
                }
            }
            // Current and NoSignal are matched by equality rather than by type.
            UpdateCheck.Result.Current -> Text(
                "You're on the latest version.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            UpdateCheck.Result.NoSignal -> {
                Text(
                    "The versions feed carries no signal for this edition right now — the products page always has the current builds.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(8.dp))
                OutlinedButton(
                    onClick = { openExternalUrl(context, "https://vendor.example/products") },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Open the products page") }
            }
            is UpdateCheck.Result.Failed -> Text(
                "Couldn't check for updates — check your connection and try again.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Spacer(Modifier.height(8.dp))
        // Disabling the button while checking adds to the guard in runCheck, and the label
        // switches with the same flag.
        OutlinedButton(onClick = { runCheck() }, modifier = Modifier.fillMaxWidth(), enabled = !checking) {
            Text(if (checking) "Checking…" else "Check for updates")
        }
    }
}
