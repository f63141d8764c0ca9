package net.alvorix.hermes.ui

import io.livekit.android.room.track.VideoTrack

/**
 * One participant of a call as a tile shows it: who it is, the video to draw, and the mic,
 * camera and speaking flags. Built afresh from the SDK's participant on every refresh.
 */
data class ParticipantUi(
    /** The LiveKit identity; unique within a room, so it keys the tiles. */
    val identity: String,
    val name: String,
    val isLocal: Boolean,
    /** The camera track (or any video track), null when none is subscribed. */
    val videoTrack: VideoTrack?,
    val micMuted: Boolean,
    val cameraOff: Boolean,
    val isSpeaking: Boolean,
    /** Whether the participant publishes anything at all (a listener publishes nothing). */
    val hasAnyPublication: Boolean,
)
