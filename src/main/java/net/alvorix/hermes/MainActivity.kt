package net.alvorix.hermes

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.biometric.BiometricManager
import androidx.fragment.app.FragmentActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.alvorix.hermes.config.AppConfig
import net.alvorix.hermes.data.CommandAuth
import net.alvorix.hermes.data.CommandPushClient
import net.alvorix.hermes.data.CrashCapture
import net.alvorix.hermes.data.FileCrashReportStorage
import net.alvorix.hermes.data.HermesApi
import net.alvorix.hermes.data.LoginFlow
import net.alvorix.hermes.data.OkHttpTransport
import net.alvorix.hermes.data.RingBus
import net.alvorix.hermes.data.SessionStore
import net.alvorix.hermes.data.SharedPrefsSessionStore
import net.alvorix.hermes.data.SseClient
import net.alvorix.hermes.domain.BiometricUnlockLogic
import net.alvorix.hermes.ui.AppGraph
import net.alvorix.hermes.ui.AuthViewModel
import net.alvorix.hermes.ui.CallCoordinator
import net.alvorix.hermes.ui.DirectCallViewModel
import net.alvorix.hermes.ui.EventsHub
import net.alvorix.hermes.ui.HermesApp
import net.alvorix.hermes.ui.HermesTheme
import net.alvorix.hermes.ui.HomeViewModel
import net.alvorix.hermes.ui.LiveKitCallMedia

/**
 * The start: builds the app graph (the only place it is built), polls Command for call pushes,
 * restores the stored session and shows [HermesApp]. A FragmentActivity, so the biometric
 * prompt can attach to it.
 */
class MainActivity : FragmentActivity() {

    /** The graph this activity built; tests and the ring intent reach the app through it. */
    lateinit var graph: AppGraph
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = applicationContext
        val crashCapture = CrashCapture(
            FileCrashReportStorage(File(ctx.filesDir, CrashCapture.REPORT_FILE_NAME)),
            { CrashCapture.deviceInfo(ctx) },
        )
        crashCapture.installDefaultHandler()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + crashCapture.coroutineExceptionHandler())

        val transport = OkHttpTransport()
        val store: SessionStore = SharedPrefsSessionStore(ctx)
        val config = { store.config ?: AppConfig() }
        val loginFlow = LoginFlow(CommandAuth(transport, config), Build.MODEL ?: "Android")
        val api = HermesApi(transport, config) { store.hermesToken.orEmpty() }
        val hub = EventsHub(SseClient(), config, { store.hermesToken }, scope)
        val biometric = BiometricManager.from(ctx)
        val auth = AuthViewModel(store, loginFlow, api, hub, scope) {
            if (biometric.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                BiometricUnlockLogic.Availability.READY
            } else {
                BiometricUnlockLogic.Availability.NOT_READY
            }
        }
        // The home list reads the open channel from the graph, which is built after it.
        lateinit var built: AppGraph
        val home = HomeViewModel(api, hub, auth, { built.viewingChannelId }, scope)
        val directCall = DirectCallViewModel(api, LiveKitCallMedia(ctx, scope), scope)
        val coordinator = CallCoordinator(api, hub, directCall, scope).also { it.start() }
        built = AppGraph(auth, home, api, hub, scope, directCall, coordinator, crashCapture)
        graph = built

        pollPushes(scope, transport, store, config)
        auth.restore()
        onRingIntent(intent)
        setContent { HermesTheme { HermesApp(built) } }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The graph lives as long as this activity: a later one builds its own, so this one's
        // coordinator, event stream and push poll must not go on beside it.
        graph.scope.cancel()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onRingIntent(intent)
    }

    /** A notification's intent carrying [EXTRA_CALL_ID] rings that call. */
    private fun onRingIntent(intent: Intent?) {
        val callId = intent?.getLongExtra(EXTRA_CALL_ID, -1L) ?: -1L
        if (callId > 0) graph.coordinator.onRingIntent(callId)
    }

    /**
     * Long-polls Command's push feed while a Command token is stored: each Hermes-call push rings
     * [RingBus] (the [CallCoordinator] takes it from there) and is then acknowledged.
     */
    private fun pollPushes(scope: CoroutineScope, transport: OkHttpTransport, store: SessionStore, config: () -> AppConfig) {
        val push = CommandPushClient(transport, config) { store.commandToken.orEmpty() }
        // On IO: the loop waits in real time, not on the main looper.
        scope.launch(Dispatchers.IO) {
            var cursor = 0L
            while (isActive) {
                if (store.commandToken == null) {
                    // Signed out: start over from the beginning once a token is stored again.
                    cursor = 0L
                    delay(POLL_IDLE_MILLIS)
                    continue
                }
                try {
                    val result = push.poll(cursor)
                    cursor = result.cursor
                    CommandPushClient.hermesCallIds(result).forEach { RingBus.ring(it) }
                    push.ack(result.events.filter { CommandPushClient.isHermesCall(it) }.map { it.id })
                } catch (e: Exception) {
                    // Command unreachable or refusing: try again after a pause, not in a tight loop.
                    delay(POLL_RETRY_MILLIS)
                }
            }
        }
    }

    companion object {
        /** The intent extra carrying a ringing call's id. */
        const val EXTRA_CALL_ID = "net.alvorix.hermes.CALL_ID"
        private const val POLL_IDLE_MILLIS = 2_000L
        private const val POLL_RETRY_MILLIS = 3_000L
    }
}
