package net.alvorix.hermes

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import net.alvorix.hermes.data.CallItem
import net.alvorix.hermes.data.HermesEvent
import net.alvorix.hermes.ui.CallState
import net.alvorix.hermes.ui.CallViewModel
import net.alvorix.hermes.ui.DirectCallState
import net.alvorix.hermes.ui.DirectCallViewModel
import net.alvorix.hermes.ui.LiveKitCallMedia
import net.alvorix.hermes.ui.StageViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The call and stage models' rules, on the real media (LiveKit stand-in) and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CallRulesTest {
    /**
     * SupervisorJob keeps one failing child from cancelling the rest. Default runs on real
     * threads, which is why the tests poll and sleep.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private fun media(on: CoroutineScope = scope) = LiveKitCallMedia(ApplicationProvider.getApplicationContext(), on)

    /** A scope of its own, to see what a model leaves running in it. */
    private fun ownScope() = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Only direct children of the scope's job are checked.
     */
    private fun CoroutineScope.nothingRunning() = coroutineContext.job.children.none { it.isActive }

    /**
     * Polls every 20 ms and fails after 10 seconds.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }

    @After
    fun end() = scope.cancel()

    /** A ring takes the floor only from calm and only while ringing; remote ends read per side; an ended call leaves no media running. */
    @Test
    fun directCallGuardsAndEndStates() {
        val alice = TestServer.apiAs("alice")
        val mediaScope = ownScope()
        val m = media(mediaScope)
        val vm = DirectCallViewModel(alice, m, scope)
        val ring = CallItem(1, callerName = "bob", calleeName = "alice", media = "voice")
        // A call that is already active is not a ring, so it is ignored.
        vm.onIncoming(ring.copy(state = "active"))
        assertEquals(DirectCallState.Idle, vm.state.value)
        vm.onIncoming(ring)
        // A second ring while one is ringing is ignored, and so is that second call's end.
        vm.onIncoming(ring.copy(id = 2))
        vm.onCallUpdated(ring.copy(id = 2, state = "ended"))
        assertEquals(DirectCallState.Incoming(ring), vm.state.value)
        // Cancelled while ringing, it reads as a missed call naming the caller.
        vm.onCallUpdated(ring.copy(state = "cancelled"))
        assertEquals("Missed call from bob.", (vm.state.value as DirectCallState.Done).message)

        // The caller's side: placed for real (a double tap places one call), then the server's ring
        // timeout as an update.
        val bobId = runBlocking { alice.members() }.first { it.displayName == "bob" }.id
        val placed = runBlocking { alice.calls() }.size
        vm.startCall(bobId, "voice")
        vm.startCall(bobId, "voice")
        until { vm.state.value is DirectCallState.InCall }
        // The count before and after shows that exactly one call was placed.
        assertEquals(placed + 1, runBlocking { alice.calls() }.size)
        val call = vm.currentCall()!!
        vm.onCallUpdated(call.copy(state = "missed"))
        assertEquals(DirectCallState.Done(call.copy(state = "missed"), "bob didn't answer."), vm.state.value)
        // After the missed update, the media scope must have no active child.
        assertTrue(mediaScope.nothingRunning())
        // Ends the call on the server as well, since the model only saw the update.
        runBlocking { alice.endCall(call.id) }

        // Reset (sign-out) while the answer is on its way: the call stays over and its media off.
        val bob = TestServer.apiAs("bob")
        val aliceId = runBlocking { bob.members() }.first { it.displayName == "alice" }.id
        vm.onIncoming(runBlocking { bob.createCall(aliceId, "voice") }.call)
        vm.accept()
        // reset comes straight after accept, while the answer request may still be pending.
        vm.reset()
        // Gives the pending answer time to land. The state must still be Idle afterwards.
        Thread.sleep(1_000)
        assertEquals(DirectCallState.Idle, vm.state.value)
        assertTrue(m.participants.value.isEmpty())
        mediaScope.cancel()
    }

    /** A refused join fails with Hermes's message and may be retried; after leave nothing brings the call back or runs on. */
    @Test
    fun roomJoinFailureAndLeave() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        val own = ownScope()
        val vm = CallViewModel(TestServer.apiAs("bob"), own)
        // An id expected not to match any room.
        vm.join(ctx, 999_999)
        until { vm.state.value is CallState.Failed }
        assertEquals(CallState.Failed("No such room."), vm.state.value)
        // The suffix varies between runs, so room names differ on the shared server.
        val room = runBlocking { TestServer.apiAs("alice").createRoom("rules" + System.nanoTime() % 1_000_000, "open") }
        vm.join(ctx, room.id)
        // Only bob is in the room.
        until { (vm.state.value as? CallState.Connected)?.participants?.size == 1 }
        vm.leave()
        // A toggle after leave must not bring the call back.
        vm.toggleMic()
        Thread.sleep(1_000) // longer than the grid's refresh tick
        assertEquals(CallState.Ended, vm.state.value)
        assertTrue(own.nothingRunning())
        own.cancel()
    }

    /** Publishing follows the stage: a listener's toggles do nothing, approval turns mic and camera on, removal off. */
    @Test
    fun stagePublishingFollowsTheStage() = runBlocking {
        val alice = TestServer.apiAs("alice")
        val bob = TestServer.apiAs("bob")
        val room = alice.createRoom("rules" + System.nanoTime() % 1_000_000, "stage")
        // The buffer lets emit return without waiting for the model's collector.
        val events = MutableSharedFlow<HermesEvent>(extraBufferCapacity = 8)
        val m = media()
        val vm = StageViewModel(room.id, bob, m, events, scope)
        // Leaving while the join is still on its way leaves the stage for good.
        vm.join()
        // leave comes straight after join, while the join is still in flight.
        vm.leave()
        Thread.sleep(1_000)
        assertFalse(vm.state.value.connected)
        assertTrue(m.participants.value.isEmpty())
        vm.join()
        until { vm.state.value.stage != null }
        // Bob is only a listener here, so the toggle must leave the mic off.
        vm.toggleMic()
        Thread.sleep(300)
        assertFalse(m.micEnabled.value)

        bob.stageRequest(room.id)
        // single() also asserts that bob's is the only pending request.
        val bobId = alice.getStage(room.id).pending.single().userId
        alice.stageApprove(room.id, bobId)
        // Another room's update changes nothing; this room's reloads the stage.
        events.emit(HermesEvent.StageUpdated(room.id + 1_000, 10, emptyList(), 0))
        Thread.sleep(300)
        assertFalse(vm.state.value.canPublish)
        events.emit(HermesEvent.StageUpdated(room.id, 10, emptyList(), 0))
        // Approval takes effect only after this room's update reloads the stage.
        until { vm.state.value.micEnabled && vm.state.value.cameraEnabled && m.micEnabled.value }

        alice.stageRemove(room.id, bobId)
        events.emit(HermesEvent.StageUpdated(room.id, 10, emptyList(), 0))
        until { !vm.state.value.canPublish && !m.micEnabled.value && !m.cameraEnabled.value }
        // The scope itself is cancelled in end().
        vm.leave()
    }
}
