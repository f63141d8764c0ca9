package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.alvorix.hermes.data.RoomItem

/**
 * A video room: joins [room] through [viewModel] on entry (after the camera and microphone
 * prompt), shows the participant grid with the mute / camera / leave controls, and leaves the
 * call when the screen goes away.
 */
@Composable
fun RoomScreen(room: RoomItem, viewModel: CallViewModel, onBack: () -> Unit) {
    Scaffold(topBar = {
        TopAppBar(title = { Text(room.name) }, navigationIcon = { BackButton(onBack) })
    }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            GroupCallPane(room.name, room.id, viewModel, onBack = onBack)
        }
    }
}
