// Stand-in for the player SDK's playback control contract (the SDK is not served).
package com.bitmovin.player.hls

import com.bitmovin.player.config.SeekMode

interface PlaybackController {
    val isLive: Boolean
    val isMuted: Boolean
    val isPaused: Boolean
    val isPlaying: Boolean
    val isStalled: Boolean
    val playbackSpeed: Float
    val droppedFrames: Int
    val volume: Int
    fun mute()
    fun unmute()
    fun play()
    fun pause()
    fun seek(time: Double)
    fun seekTo(time: Double, sendEvent: Boolean)
    fun timeShift(timeShift: Double)
    fun timeShift(timeShift: Double, sendEvent: Boolean)
    fun setPlaybackSpeed(speed: Float)
    fun setVolume(newVolume: Int)
    fun setMaxBitrate(rate: Float)
    fun setSeekMode(mode: SeekMode?)
}
