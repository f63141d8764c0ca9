/*
 * Defines call media as observable participant, microphone and camera state, plus renderer setup
 * and room connect and disconnect; implementations stay unshown, so callers depend only on this
 * contract.
 */
package net.alvorix.hermes.ui

import io.livekit.android.renderer.SurfaceViewRenderer
import io.livekit.android.room.track.TrackException
import kotlinx.coroutines.flow.StateFlow
import net.alvorix.hermes.data.RoomTokenResult

interface CallMedia {
    val participants: StateFlow<List<ParticipantUi>>
    val micEnabled: StateFlow<Boolean>
    val cameraEnabled: StateFlow<Boolean>
    fun initRenderer(renderer: SurfaceViewRenderer)
    @Throws(TrackException.PublishException::class)
    suspend fun setMicrophoneEnabled(enabled: Boolean)
    @Throws(TrackException.PublishException::class)
    suspend fun setCameraEnabled(enabled: Boolean)
    fun disconnect()
    @Throws(TrackException.PublishException::class)
    suspend fun connect(grant: RoomTokenResult, video: Boolean)
}
