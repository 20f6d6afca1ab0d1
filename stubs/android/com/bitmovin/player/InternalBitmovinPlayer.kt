// Stand-in for the player SDK's internal players (the SDK is not served): the player of a content's ads, a
// BitmovinPlayer of its own with the same licence check, and its view for the IMA SDK.
package com.bitmovin.player

import android.content.Context
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.SourceItem
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

class InternalBitmovinPlayer(context: Context) {
    val player = BitmovinPlayer(context, PlayerConfiguration())
    private val controller get() = player.core.playbackController

    val audioBufferLength get() = player.core.bufferMonitor.audioBufferLength
    val videoBufferLength get() = player.core.bufferMonitor.videoBufferLength
    var volume: Int
        get() = controller.volume
        set(value) = controller.setVolume(value)
    val isMuted get() = controller.isMuted
    val isPaused get() = controller.isPaused
    val isPlaying get() = controller.isPlaying

    fun mute() = controller.mute()

    fun unmute() = controller.unmute()

    fun unload() = player.unload()

    /** The content ended: no ad plays on. */
    fun handlePlaybackFinished() = player.unload()

    fun destroy() = player.destroy()
}

/** The IMA SDK's video player of ads, on the internal player. */
class BitmovinVideoAdPlayer(private val adsPlayer: InternalBitmovinPlayer) : VideoAdPlayer {
    private val callbacks = mutableListOf<VideoAdPlayer.VideoAdPlayerCallback>()

    val duration: Double get() = adsPlayer.player.duration

    override fun loadAd(info: AdMediaInfo, pod: AdPodInfo?) = adsPlayer.player.load(SourceItem(HLSSource(info.url)))

    override fun playAd(info: AdMediaInfo) {
        adsPlayer.player.play()
        callbacks.forEach { it.onPlay(info) }
    }

    override fun pauseAd(info: AdMediaInfo) {
        adsPlayer.player.pause()
        callbacks.forEach { it.onPause(info) }
    }

    override fun stopAd(info: AdMediaInfo) = adsPlayer.unload()

    override fun release() = callbacks.clear()

    override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks += callback
    }

    override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks -= callback
    }

    override fun getAdProgress(): VideoProgressUpdate =
        if (duration <= 0) VideoProgressUpdate.VIDEO_TIME_NOT_READY
        else VideoProgressUpdate((adsPlayer.player.currentTime * 1000).toLong(), (duration * 1000).toLong())

    override fun getVolume() = adsPlayer.volume
}
