/*
 * Publishes the events of a progressive ad as a break holding one ad. startAdBreak sends break
 * started and ad started and marks the ad as started. finishAdBreak sends ad finished and break
 * finished only if an ad was started, and quartiles are forwarded only while one is. The adStarted
 * flag, guarded by the instance monitor, is the only state.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdBreakStartedEvent
import com.bitmovin.player.api.event.data.AdFinishedEvent
import com.bitmovin.player.api.event.data.AdQuartileEvent
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.model.advertising.AdQuartile

internal class ProgressiveAdController(
    private val adPlayer: BitmovinPlayer,
    private val eventEmitter: EventRegistry,
    private val timeService: TimeService
) : AbstractAdPlayerListener() {

    /**
     * startAdBreak sets this and finishAdBreak clears it, so a second finish without a new start
     * publishes nothing.
     */
    private var adStarted = false

    @Synchronized
    override fun onAdQuartile(quartile: AdQuartile) {
        super.onAdQuartile(quartile)

        if (!adStarted) {
            return
        }

        eventEmitter.publish(AdQuartileEvent(quartile))
    }

    @Synchronized
    fun startAdBreak(scheduledAdItem: AdScheduleItem) {
        // The content duration resolves the ad's start offset, while the ad's own duration comes
        // from adPlayer.
        val duration = timeService.duration
        val position = scheduledAdItem.adItem.position

        eventEmitter.publish(AdBreakStartedEvent(scheduledAdItem.adBreak))
        eventEmitter.publish(
            AdStartedEvent(
                AdSourceType.PROGRESSIVE,
                scheduledAdItem.ad?.clickThroughUrl,
                0,
                adPlayer.duration,
                scheduledAdItem.resolveStart(duration),
                position,
                0.0,
                scheduledAdItem.ad
            )
        )
        // This is set only after both start events are published. onAdQuartile shares the monitor,
        // so it cannot publish a quartile before them.
        adStarted = true
    }

    @Synchronized
    fun finishAdBreak(scheduledAdItem: AdScheduleItem) {
        if (!adStarted) {
            return
        }

        eventEmitter.publish(AdFinishedEvent(scheduledAdItem.ad))
        eventEmitter.publish(AdBreakFinishedEvent(scheduledAdItem.adBreak))
        adStarted = false
    }
}
