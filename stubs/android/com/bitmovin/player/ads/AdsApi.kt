// Stand-in for the player SDK's ads API (the SDK is not served).
package com.bitmovin.player.ads

import android.view.ViewGroup
import com.bitmovin.player.config.advertising.AdItem

interface AdsApi {
    val audioBufferLength: Double
    val videoBufferLength: Double
    var volume: Int
    val isMuted: Boolean
    val isPaused: Boolean
    val isPlaying: Boolean
    fun isAd(): Boolean
    fun mute()
    fun unmute()
    fun pause()
    fun play()
    fun scheduleAd(adItem: AdItem)
    fun setAdViewGroup(viewGroup: ViewGroup?)
    fun skipAd()
}
