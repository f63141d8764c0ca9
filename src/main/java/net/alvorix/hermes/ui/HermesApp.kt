package net.alvorix.hermes.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import net.alvorix.hermes.data.CrashCapture
import net.alvorix.hermes.data.ChannelItem

/**
 * Switches the visible screen from the session state and the current route. While a direct call
 * is active the call screen takes over; otherwise the signed-in user lands on [HomeScreen].
 */
@Composable
fun HermesApp(graph: AppGraph) {
	val session by graph.auth.session.collectAsState()
	val call by graph.directCall.state.collectAsState()
	// The current destination inside the signed-in (or signed-out) shell.
	var route by remember { mutableStateOf<Route>(Route.Home) }
	// Set when the user taps "Server" from the signed-out sign-in screen. True means "show server
	// settings above sign-in, pop back to sign-in on close".
	var serverSettingsFromSignIn by remember { mutableStateOf(false) }

	// Show the call screen while a direct call is active; return home once the call is idle again.
	LaunchedEffect(call) {
		when {
			// The route is switched in an effect rather than rendered directly, so Back from the
			// call screen sets Home but the next non-idle state change pulls the user back to the
			// call.
			// Leaving a channel for the call also stops it counting as the one being viewed.
			call !is DirectCallState.Idle && route !is Route.Call -> {
				graph.viewingChannelId = null
				route = Route.Call
			}
			// Only a Call route is reset on idle; if the user already left the call screen, their
			// current route is kept when the call ends.
			call is DirectCallState.Idle && route is Route.Call -> route = Route.Home
		}
	}
	// The session drives the outer screen and the route only the inner one, so a route set while
	// signed in survives a lock and shows again on unlock.
	when (val current = session) {
		// Restoring the saved session at cold launch. Branded splash only — never sign-in or the
		// authed shell, so an already-signed-in member never sees a sign-in flash.
		is SessionState.Restoring -> Box(
			Modifier.fillMaxSize(),
			contentAlignment = Alignment.Center,
		) {
			Column(horizontalAlignment = Alignment.CenterHorizontally) {
				HermesMark(Modifier.size(72.dp))
				Spacer(Modifier.height(20.dp))
				CircularProgressIndicator()
			}
		}
		is SessionState.Locked -> BiometricLockScreen(graph.auth)
		is SessionState.SignedOut -> {
			// Tapping "Server" on sign-in shows server settings above sign-in; closing it pops
			// back to sign-in. Otherwise sign-in is the whole screen.
			if (route is Route.ServerSettings && serverSettingsFromSignIn) {
				ServerSettingsScreen(
					config = graph.auth.config,
					onSave = { graph.auth.saveConfig(it) },
					onBack = { route = Route.Home },
				)
			} else {
				// Only this path sets the flag; it is never cleared here, so a later
				// ServerSettings route while signed out still shows settings.
				SignInScreen(graph.auth, onServerSettings = {
					serverSettingsFromSignIn = true
					route = Route.ServerSettings
				})
			}
		}
		is SessionState.SignedIn -> {
			// Ask for the notification permission once a session exists. No-op below API 33.
			NotificationPermissionRequest()
			when (val r = route) {
				is Route.Home -> HomeScreen(
					home = graph.home,
					currentUserName = current.user.displayName,
					currentUserIsAdmin = current.user.isAdmin,
					onOpenChannel = { route = Route.Channel(it) },
					onOpenRoom = { route = Route.Room(it) },
					onJoinRoom = { route = Route.StageRoom(it) },
					onOpenSettings = { route = Route.Settings },
					onSignOut = {
						route = Route.Home
						graph.directCall.reset()
						graph.auth.signOut()
					},
					onOpenCallHistory = { route = Route.CallHistory },
					onCallStart = { peerId, media -> graph.directCall.startCall(peerId, media) },
					onOpenDmGroup = { group ->
						// Open a DM group's chat through the normal channel session.
						route = Route.Channel(
							graph.home.state.value.channels.firstOrNull { it.id == group.channelId }
								?: ChannelItem(group.channelId, group.name),
						)
					},
					onOpenDmGroupRoom = { group -> route = Route.GroupRoom(group) },
				)
				is Route.ServerSettings -> ServerSettingsScreen(
					config = graph.auth.config,
					onSave = { graph.auth.saveConfig(it) },
					onBack = { route = Route.Settings },
				)
				is Route.Settings -> {
					// Mirrors the biometric preference; toggles write straight through to the
					// auth store and refresh this cache.
					var biometricEnabled by remember { mutableStateOf(graph.auth.biometricEnabled) }
					// remember only reads the preference on first composition; this effect
					// re-reads it each time Settings is entered, so a change made while the route
					// was elsewhere still shows.
					LaunchedEffect(Unit) { biometricEnabled = graph.auth.biometricEnabled }
					SettingsScreen(
						user = current.user,
						biometricEnabled = biometricEnabled,
						biometricAvailable = graph.auth.biometricAvailable(),
						onEnableBiometric = { graph.auth.biometricEnabled = true; biometricEnabled = true },
						onDisableBiometric = { graph.auth.biometricEnabled = false; biometricEnabled = false },
						onOpenServerSettings = { route = Route.ServerSettings },
						onOpenAbout = { route = Route.About },
						onSignOut = {
							route = Route.Home
							graph.directCall.reset()
							graph.auth.signOut()
						},
						onBack = { route = Route.Home },
					)
				}
				is Route.About -> AboutScreen(onBack = { route = Route.Settings })
				is Route.CallHistory -> CallHistoryScreen(
					graph.home, current.user.id, onBack = { route = Route.Home },
				)
				is Route.Call -> DirectCallScreen(
					viewModel = graph.directCall, onClose = { route = Route.Home },
				)
				is Route.Channel -> {
					// One model per opened channel, keyed on the channel id.
					val viewModel = remember(r.channel.id) {
						// The model is created with the app-wide graph.scope, not a composition
						// scope, so its work is not cancelled when the channel screen leaves
						// composition.
						ChannelViewModel(
							channelId = r.channel.id,
							api = graph.api,
							hub = graph.hub,
							onReadLocally = { graph.home.markChannelReadLocally(it) },
							scope = graph.scope,
						)
					}
					// Mark this channel as the one being viewed; cleared on back.
					graph.viewingChannelId = r.channel.id
					ChannelScreen(
						channel = r.channel,
						viewModel = viewModel,
						currentUserId = current.user.id,
						currentUserIsAdmin = current.user.isAdmin,
						onBack = {
							graph.viewingChannelId = null
							graph.home.refresh()
							route = Route.Home
						},
						onCallStart = { peerId, media -> graph.directCall.startCall(peerId, media) },
					)
				}
				is Route.Room -> {
					val viewModel = remember(r.room.id) { CallViewModel(graph.api, graph.scope) }
					RoomScreen(room = r.room, viewModel = viewModel, onBack = { route = Route.Home })
				}
				is Route.StageRoom -> {
					// One Stage session per joined room, keyed on the room id.
					val context = LocalContext.current
					// Stage media and its view model share the room id as key, so switching rooms
					// builds both anew together; keeping the keys equal keeps the view model bound
					// to its own media.
					val stageMedia = remember(r.room.id) {
						LiveKitCallMedia(
							context.applicationContext, graph.scope,
						)
					}
					val stageViewModel = remember(r.room.id) {
						StageViewModel(
							roomId = r.room.id,
							api = graph.api,
							media = stageMedia,
							events = graph.hub.events,
							scope = graph.scope,
						)
					}
					// A room with a text chat opens its companion channel for messaging alongside
					// the audio, and marks it as the channel being viewed.
					val homeState by graph.home.state.collectAsState()
					// The channel list may not hold the companion yet; the fallback item carries
					// the id with a placeholder name so chat still opens.
					val companion = r.room.channelId?.let { cid ->
						homeState.channels.firstOrNull { it.id == cid }
							?: ChannelItem(cid, "room-chat")
					}
					// remember is called only when the room has a channel id; the call count at
					// this point changes with that branch, which is fine while a Stage route keeps
					// one room.
					val companionViewModel = r.room.channelId?.let { cid ->
						remember(cid) {
							ChannelViewModel(
								channelId = cid, api = graph.api, hub = graph.hub,
								onReadLocally = { graph.home.markChannelReadLocally(it) }, scope = graph.scope,
							)
						}
					}
					// Set on every recomposition while a companion exists; with no companion the
					// field keeps whatever value it had before.
					companion?.let { graph.viewingChannelId = it.id }
					StageRoomScreen(
						room = r.room,
						viewModel = stageViewModel,
						companionChat = companion,
						companionChannelVm = companionViewModel,
						currentUserId = current.user.id,
						currentUserIsAdmin = current.user.isAdmin,
						onBack = {
							graph.viewingChannelId = null
							graph.home.refresh()
							route = Route.Home
						},
						onCallStart = { peerId, media -> graph.directCall.startCall(peerId, media) },
					)
				}
				is Route.GroupRoom -> {
					// The DM-group call: the group's voice is a room, with the group's channel
					// doubling as its companion chat. Keyed on the room id.
					val roomViewModel = remember(r.group.roomId) {
						// A group's room is not listed among the rooms: its grant comes from the group.
						CallViewModel(graph.api, graph.scope) { graph.api.groupToken(r.group.id) }
					}
					val homeState by graph.home.state.collectAsState()
					// Re-read from home state so a renamed or newly listed group channel shows its
					// current item.
					val companion = homeState.channels.firstOrNull { it.id == r.group.channelId }
						?: ChannelItem(r.group.channelId, "group-chat")
					val companionViewModel = remember(r.group.channelId) {
						ChannelViewModel(
							channelId = r.group.channelId, api = graph.api, hub = graph.hub,
							onReadLocally = { graph.home.markChannelReadLocally(it) }, scope = graph.scope,
						)
					}
					// Written during composition, not in an effect, so it is reapplied on each
					// recomposition of this route.
					graph.viewingChannelId = r.group.channelId
					GroupRoomScreen(
						group = r.group,
						call = roomViewModel,
						chatChannel = companion,
						chatViewModel = companionViewModel,
						ownUserId = current.user.id,
						isAdmin = current.user.isAdmin,
						onBack = {
							graph.viewingChannelId = null
							graph.home.refresh()
							route = Route.Home
						},
						onStartCall = { peerId, media -> graph.directCall.startCall(peerId, media) },
					)
				}
			}
		}
	}

	// Offer to send any pending crash report, on both the sign-in screen and in the app.
	// Overlaid on whatever we landed on.
	if (session is SessionState.SignedIn || session is SessionState.SignedOut) {
		// Not shown while restoring or locked, so the dialog never covers the splash or the
		// biometric lock.
		CrashReportOffer(graph.crashCapture)
	}
}

@Composable
private fun NotificationPermissionRequest() {
	val context = LocalContext.current
	val launcher = rememberLauncherForActivityResult(
		ActivityResultContracts.RequestPermission(),
	) { /* result is ignored */ }
	// Keyed on Unit, so the request runs once each time the signed-in shell enters composition,
	// not on every recomposition.
	LaunchedEffect(Unit) {
		// POST_NOTIFICATIONS is a runtime permission only from API 33; below that notifications
		// need no request.
		if (Build.VERSION.SDK_INT >= 33 &&
			ContextCompat.checkSelfPermission(
				context, Manifest.permission.POST_NOTIFICATIONS,
			) != PackageManager.PERMISSION_GRANTED
		) {
			launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
		}
	}
}

/** The pending-crash-report dialog: hand the report to the system share sheet, or dismiss. */
@Composable
private fun CrashReportOffer(capture: CrashCapture) {
	val context = LocalContext.current
	var report by remember { mutableStateOf<String?>(null) }
	// The report is loaded once per composition of this dialog; null leaves nothing shown, and
	// after send or dismiss report stays null until the host recomposes it anew.
	LaunchedEffect(Unit) { report = capture.pendingReport() }
	// Captured as a non-null local so the share intent uses the text that was offered even after
	// report is cleared.
	val pending = report ?: return

	// Tapping outside the dialog and "Not now" both call onOfferDismissed, so either path records
	// the offer as declined.
	AlertDialog(
		onDismissRequest = {
			capture.onOfferDismissed()
			report = null
		},
		title = { Text("Send crash report?") },
		text = {
			Text(
				"The last time Hermes closed unexpectedly, a report was saved. Sending it helps fix " +
					"the problem. It contains technical details (and possibly your server address), " +
					"but no tokens or passwords.",
			)
		},
		confirmButton = {
			TextButton(
				onClick = {
					val send = Intent(Intent.ACTION_SEND).apply {
						// Plain text type lets any app that takes text, such as mail or chat,
						// appear in the chooser.
						type = "text/plain"
						putExtra(Intent.EXTRA_SUBJECT, "Hermes crash report")
						putExtra(Intent.EXTRA_TEXT, pending)
					}
					context.startActivity(Intent.createChooser(send, "Share crash report"))
					capture.onShareIntentFired()
					report = null
				},
			) { Text("Send…") }
		},
		dismissButton = {
			TextButton(
				onClick = {
					capture.onOfferDismissed()
					report = null
				},
			) { Text("Not now") }
		},
	)
}
