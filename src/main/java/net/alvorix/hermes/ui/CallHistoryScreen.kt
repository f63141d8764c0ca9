package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.DateFormat
import java.util.Date
import net.alvorix.hermes.data.CallItem

/** The signed-in user's direct calls, newest as the server orders them; loads on entry. */
@Composable
fun CallHistoryScreen(home: HomeViewModel, currentUserId: Long, onBack: () -> Unit) {
    val state by home.state.collectAsState()
    LaunchedEffect(Unit) { home.loadCallHistory() }
    Scaffold(topBar = { TopAppBar(title = { Text("Calls") }, navigationIcon = { BackButton(onBack) }) }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            val error = state.historyError
            when {
                error != null -> Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                state.historyLoading && !state.historyLoaded ->
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.historyLoaded && state.callHistory.isEmpty() -> Text("No calls yet.", modifier = Modifier.padding(16.dp))
                else -> LazyColumn { items(state.callHistory, key = { it.id }) { CallRow(it, currentUserId) } }
            }
        }
    }
}

@Composable
private fun CallRow(call: CallItem, currentUserId: Long) {
    val outgoing = call.callerId == currentUserId
    val peer = if (outgoing) call.calleeName else call.callerName
    val kind = if (call.media == "video") "Video" else "Voice"
    val time = if (call.createdAt > 0) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(call.createdAt)) else ""
    ListItem(
        headlineContent = { Text(peer) },
        supportingContent = { Text("${if (outgoing) "Outgoing" else "Incoming"} · $kind · ${call.state}") },
        trailingContent = { Text(time, style = MaterialTheme.typography.bodySmall) },
    )
}
