/*
 * Renders the home list for a set of home-screen state and callbacks, and is used as a composable
 * inside a BoxScope. invoke lays out a full-size LazyColumn and, on top of it, a centered spinner.
 * lazyContent fixes the row order: the user and version headers, an optional error banner, then
 * the channel, room and group sections, the call-history row and the members. Each section reads
 * the current HomeUiState snapshot. Admin status adds the create buttons and is passed into some
 * empty-section placeholders.
 */
package net.alvorix.hermes.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import net.alvorix.hermes.data.ChannelItem
import net.alvorix.hermes.data.GroupItem
import net.alvorix.hermes.data.RoomItem

// ホーム一覧本体(LazyColumn + 初回読込中のインジケータ)。ここは「どの塊をどの順で並べるか」だけを決める。
internal class HomeScreenBoxContent(
    private val userName: String,
    private val state: State<HomeUiState>,
    private val isAdmin: Boolean,
    private val onOpenChannel: (ChannelItem) -> Unit,
    private val home: HomeViewModel,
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
    operator fun BoxScope.invoke() {
        // The LazyColumn is declared first so that the Box drawn after it, holding the spinner,
        // sits above the list.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            lazyContent()
        }

        // まだ一度も読込が済んでいない間だけ、全画面のインジケータを出す。
        if (state.value.loading && !state.value.loaded) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
    }

    /**
     * The sections are rebuilt from state.value on each pass, so the list always follows the
     * latest HomeUiState.
     */
    private fun LazyListScope.lazyContent() {
        item { UserNameHeader(userName) }
        item { VersionHeader(myVersionCode) }

        // The banner receives the State object itself, not the current snapshot.
        if (state.value.error != null) {
            item { ErrorBanner(state) }
        }

        // ── チャンネル
        item { SectionTitleChannels() }
        // The placeholder appears only once loaded is true. For example, with loaded=false and no
        // channels, only the section title shows, not an empty-list message.
        if (state.value.loaded && state.value.channels.isEmpty()) {
            item { EmptyChannels(isAdmin) }
        }
        // Copying the list to a local means the key lambda and the item lambda index the same
        // snapshot. Lazy keys must be unique across the whole column, so each section gets its own
        // prefix: a channel and a room that both have id 5 become "ch-5" and "room-5".
        val channels = state.value.channels
        items(channels.size, key = { "ch-" + channels[it].id }) { i ->
            ChannelItemContent(channels, onOpenChannel)(this, i)
        }
        // Only admins see the create buttons. The channel button gets both the showCreate and
        // showCreateRoom flags.
        if (isAdmin) {
            item { CreateChannelButton(home, showCreate, showCreateRoom) }
            item { CreateGroupButton(home, showCreateGroup) }
        }

        // ── ルーム
        item { SectionTitleRooms() }
        if (state.value.loaded && state.value.rooms.isEmpty()) {
            item { EmptyRooms() }
        }
        val rooms = state.value.rooms
        items(rooms.size, key = { "room-" + rooms[it].id }) { i ->
            RoomItemContent(rooms, onOpenStageRoom, onOpenRoom)(this, i)
        }

        // ── グループ
        item { SectionTitleGroups() }
        if (state.value.loaded && state.value.groups.isEmpty()) {
            item { EmptyGroups(isAdmin) }
        }
        val groups = state.value.groups
        items(groups.size, key = { "group-" + groups[it].id }) { i ->
            GroupItemContent(groups, onOpenCallGroup, onOpenGroupText)(this, i)
        }
        // The call-history row always follows the groups, even when there are no groups.
        item { CallHistoryRow(onOpenCallHistory) }
        // callPermissionDenied is a MutableState, so setting it to true elsewhere brings this
        // notice into the list.
        if (callPermissionDenied.value) {
            item { CallPermissionNotice() }
        }

        // ── 会員
        if (state.value.loaded && state.value.members.isEmpty()) {
            // Unlike the other sections, members have no title item, and their placeholder is also
            // held back until loaded.
            item { EmptyMembers() }
        }
        val members = state.value.members
        items(members.size, key = { "member-" + members[it].id }) { i ->
            MemberItemContent(members, startCall)(this, i)
        }
        // The footer is always the last row.
        item { MembersFooter() }
    }
}
