package com.bitmovin.player.ads

import com.bitmovin.player.BitmovinVideoAdPlayer
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.model.advertising.AdQuartile
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo

/**
 * Listens for playback events on a video ad and forwards those to more specific listeners.
 *
 * @param adPlayer the [VideoAdPlayer] to update
 * @param bitmovinVideoAdPlayer the video ad player to get the ad duration from
 * @param adEventSender the event sender to handle play and end events
 */
internal class AdPlaybackListener(
    private val adPlayer: VideoAdPlayer,
    private val bitmovinVideoAdPlayer: BitmovinVideoAdPlayer,
    private val adEventSender: AdEventSender
) : AbstractAdPlayerListener(), AdMediaListener {

    private var scheduledAdItem: AdScheduleItem? = null

    override fun setScheduledAdItem(adItem: AdScheduleItem?) {
        scheduledAdItem = adItem
    }

    override fun onPlay(adMediaInfo: AdMediaInfo?) {
        // Playback before an item is scheduled is not reported as an ad.
        if (scheduledAdItem == null) {
            return
        }

        // The skip offset is passed as -1.0.
        val didStartAd = adEventSender.tryStartAd(bitmovinVideoAdPlayer.duration, -1.0, scheduledAdItem)

        // The ad player is started only when the sender opened a new ad from the idle state.
        if (didStartAd) {
            adPlayer.startAd()
        }
    }

    override fun onEnded(adMediaInfo: AdMediaInfo?) {
        // finishAd is forwarded only while ads started by tryStartAd are pending.
        val didFinishAd = adEventSender.tryFinishAd(scheduledAdItem)

        if (didFinishAd) {
            adPlayer.finishAd()
        }
    }

    override fun onAdQuartile(quartile: AdQuartile) {
        adEventSender.tryEmitQuartile(quartile)
    }

    override fun onSourceItem(sourceItem: SourceItem) {
        // Does nothing when no item is scheduled.
        scheduledAdItem?.applySourceItem(sourceItem)
    }
}
