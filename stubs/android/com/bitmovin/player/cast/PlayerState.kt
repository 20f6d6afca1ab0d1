// Stand-in for the player SDK's state of the cast receiver's player (the SDK is not served); times in seconds.
// The receiver sends it whole as JSON; CastSessionListener builds it from the media status.
package com.bitmovin.player.cast

import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack

data class PlayerState(
    val isReady: Boolean = false,
    val isPlaying: Boolean = false,
    val isMuted: Boolean = false,
    val isAudioMuted: Boolean = false,
    val isFinished: Boolean = false,
    val isLive: Boolean = false,
    val isStalled: Boolean = false,
    val currentTime: Double = 0.0,
    val duration: Double? = null,
    val forwardBufferLength: Double = 0.0,
    val backwardBufferLength: Double = 0.0,
    val subtitle: SubtitleTrack? = null,
    val audio: AudioTrack? = null,
    val audioBufferLength: Double = 0.0,
    val videoBufferLength: Double = 0.0,
    val playbackAudioData: AudioQuality? = null,
    val playbackVideoData: VideoQuality? = null,
    private val maxTimeShift: Double = 0.0,
    private val timeShift: Double = 0.0,
) {
    /** The furthest the receiver can shift back from the live edge (zero or less). */
    fun getMaxTimeShift() = maxTimeShift

    fun getTimeShift() = timeShift
}
