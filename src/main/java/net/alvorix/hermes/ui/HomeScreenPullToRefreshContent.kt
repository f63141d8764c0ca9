/*
 * Wraps the home list in a Material3 PullToRefreshBox that fills the area left by the Scaffold
 * padding. On each composition, invoke builds a new HomeScreenBoxContent from its own constructor
 * arguments, reordered to match that class, and installs it as the box content. state.loading
 * drives the refresh indicator, and a pull calls home.refresh(). Before the first load, both this
 * indicator and the box content's centered spinner can show; after that, only this indicator
 * reflects loading.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.GroupItem
import net.alvorix.hermes.data.RoomItem

// Scaffold content: the home list inside a pull-to-refresh box that reloads via home.refresh().
internal class HomeScreenPullToRefreshContent(
    private val home: HomeViewModel,
    private val state: State<HomeUiState>,
    private val userName: String,
    private val isAdmin: Boolean,
    private val onOpenChannel: (ChannelItem) -> Unit,
    private val onOpenStageRoom: (RoomItem) -> Unit,
    private val onOpenRoom: (RoomItem) -> Unit,
    private val onOpenCallGroup: (GroupItem) -> Unit,
    private val onOpenGroupText: (GroupItem) -> Unit,
    private val onOpenCallHistory: () -> Unit,
    private val startCall: (Long, String) -> Unit,
    private val myVersionCode: Long?,
    private val showCreate: MutableState<Boolean>,
    private val showCreateRoom: MutableState<Boolean>,
    private val showCreateGroup: MutableState<Boolean>,
    private val callPermissionDenied: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        val loading = state.value.loading
        // The arguments are positional and follow HomeScreenBoxContent's order, which differs from
        // this class's order (home is fifth there). Swapping same-typed lambdas such as
        // onOpenStageRoom and onOpenRoom would still compile but send taps to the wrong screen.
        val boxContent = HomeScreenBoxContent(
            userName, state, isAdmin, onOpenChannel, home, onOpenStageRoom, onOpenRoom,
            onOpenCallGroup, onOpenGroupText, onOpenCallHistory, startCall, myVersionCode,
            showCreate, showCreateRoom, showCreateGroup, callPermissionDenied
        )
        // Padding is applied after fillMaxSize, so the list stays inside the Scaffold bars.
        // with(boxContent) makes the box's BoxScope the receiver, which is needed to call the
        // BoxScope extension invoke.
        PullToRefreshBox(
            isRefreshing = loading,
            onRefresh = { home.refresh() },
            modifier = Modifier.fillMaxSize().padding(padding),
            content = { with(boxContent) { invoke() } }
        )
    }
}
