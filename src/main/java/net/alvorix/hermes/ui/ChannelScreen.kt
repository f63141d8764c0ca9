package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.MessageItem

/**
 * One open channel: the feed (newest at the bottom, older pages on request), a composer, and
 * per message a delete for its author or an admin and a voice / video call to its author.
 * Starts [viewModel] on entry and stops its live updates on leave.
 */
@Composable
fun ChannelScreen(
    channel: ChannelItem,
    viewModel: ChannelViewModel,
    currentUserId: Long,
    currentUserIsAdmin: Boolean,
    onBack: () -> Unit,
    /** Starts a direct call `(peerId, media)` to a message's author. */
    onCallStart: (Long, String) -> Unit = { _, _ -> },
) {
    val state by viewModel.state.collectAsState()
    var draft by remember { mutableStateOf("") }
    var callDenied by remember { mutableStateOf(false) }
    val startCall = rememberCallStarter(onStart = onCallStart, onDenied = { callDenied = true })
    // Keyed on the model so a different channel starts its own feed; stop() ends only the live
    // collection.
    DisposableEffect(viewModel) {
        viewModel.start()
        onDispose { viewModel.stop() }
    }
    val listState = rememberLazyListState()
    // A list keeps its first visible item in place when one is added before it; a reader at the
    // newest message is brought down to the one that arrived.
    LaunchedEffect(state.messages.firstOrNull()?.id) {
        if (listState.firstVisibleItemIndex <= 1) listState.scrollToItem(0)
    }
    Scaffold(topBar = {
        TopAppBar(
            title = {
                Column {
                    Text("#${channel.name}")
                    if (channel.topic.isNotBlank()) {
                        Text(
                            channel.topic,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            },
            navigationIcon = { BackButton(onBack) },
        )
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 12.dp)) {
            val error = state.error
                ?: "Hermes needs microphone access (and the camera for video) to call.".takeIf { callDenied }
            if (error != null) {
                Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(vertical = 4.dp))
            }
            Box(Modifier.weight(1f).fillMaxWidth()) {
                if (state.loadingInitial && state.messages.isEmpty()) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                } else if (state.messages.isEmpty()) {
                    Text("No messages yet.", Modifier.align(Alignment.Center))
                } else {
                    // The feed is newest first; a reversed layout puts the newest at the bottom
                    // and the older-page button at the top.
                    LazyColumn(Modifier.fillMaxSize(), listState, reverseLayout = true) {
                        items(state.messages, key = { it.id }) { m ->
                            MessageRow(
                                m,
                                mine = m.authorId == currentUserId,
                                canDelete = m.authorId == currentUserId || currentUserIsAdmin,
                                onDelete = { viewModel.delete(m) },
                                onCall = { media -> startCall(m.authorId, media) },
                            )
                        }
                        if (state.hasMore) {
                            item(key = "older") {
                                TextButton(onClick = { viewModel.loadOlder() }, enabled = !state.loadingOlder) {
                                    Text(if (state.loadingOlder) "Loading…" else "Load older messages")
                                }
                            }
                        }
                    }
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Message #${channel.name}") },
                )
                Button(
                    onClick = { viewModel.send(draft); draft = "" },
                    enabled = draft.isNotBlank() && !state.sending,
                ) { Text("Send") }
            }
        }
    }
}

@Composable
private fun MessageRow(
    m: MessageItem,
    mine: Boolean,
    canDelete: Boolean,
    onDelete: () -> Unit,
    onCall: (String) -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                m.authorName + if (mine) " (you)" else "",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.weight(1f),
            )
            // Only other people's messages offer a call; there is no calling oneself.
            if (!mine) {
                TextButton(onClick = { onCall("voice") }) { Text("Call") }
                TextButton(onClick = { onCall("video") }) { Text("Video") }
            }
            if (canDelete) TextButton(onClick = onDelete) { Text("Delete") }
        }
        Text(m.body, style = MaterialTheme.typography.bodyMedium)
    }
}
