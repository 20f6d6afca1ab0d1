/*
 * Tracks a three-level ad state (outside a break, inside a break between ads, playing an ad) and a
 * count of ads accepted by tryStartAd, and publishes ad events only when that state allows.
 * Starting an ad from NONE first opens a break; finishing, skipping or failing an ad returns to
 * AD_BREAK; finishing the break returns to NONE. The try-methods also check pendingAds. Every
 * change to state or pendingAds happens in a synchronized method, under the instance monitor.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdBreakStartedEvent
import com.bitmovin.player.api.event.data.AdClickedEvent
import com.bitmovin.player.api.event.data.AdErrorEvent
import com.bitmovin.player.api.event.data.AdFinishedEvent
import com.bitmovin.player.api.event.data.AdQuartileEvent
import com.bitmovin.player.api.event.data.AdSkippedEvent
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.core.activeOrNull
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.model.advertising.AdBreak
import com.bitmovin.player.model.advertising.AdQuartile

/**
 * Manages the order and send of ad events.
 *
 * @param eventEmitter the event emitter to send events on
 */
internal open class AdEventSender(
    private val eventEmitter: EventRegistry,
    private val timeService: TimeService
) {
    /**
     * Only an accepted tryStartAd increments this, and only finishAdOrDecrement decrements it.
     * While it is 0, tryFinishAd and tryEmitQuartile do nothing and return false.
     */
    private var pendingAds = 0

    /**
     * NONE is outside breaks, AD_BREAK is between the ads of an open break, and AD is while an ad
     * plays.
     */
    private var state = AdState.NONE

    /**
     * This is not synchronized and does not depend on state, so a click is published even when no
     * ad is active.
     */
    fun emitAdClicked(url: String?) {
        eventEmitter.activeOrNull?.publish(AdClickedEvent(url))
    }

    @Synchronized
    fun emitAdSkipped(adItem: AdScheduleItem?) {
        // This is set even when state was NONE, so a following startAd will not publish
        // AdBreakStartedEvent.
        state = AdState.AD_BREAK
        eventEmitter.activeOrNull?.publish(AdSkippedEvent(adItem?.ad))
    }

    @Synchronized
    fun tryStartAd(duration: Double, skipOffset: Double, adItem: AdScheduleItem?): Boolean {
        // A start is accepted from idle or between the ads of a break; while an ad is active it is
        // rejected and not counted.
        if (state == AdState.AD) {
            return false
        }

        // For example, from NONE pendingAds goes from 0 to 1, startAd publishes break started and
        // then ad started, and state becomes AD. A second call now returns false and leaves the
        // count at 1.
        pendingAds++
        startAd(duration, skipOffset, adItem)
        return true
    }

    @Synchronized
    fun emitAdError(errorEvent: AdErrorEvent) {
        // The ad ends without an AdFinishedEvent, and tryStartAd accepts the next ad in the break.
        state = AdState.AD_BREAK
        eventEmitter.activeOrNull?.publish(errorEvent)
    }

    @Synchronized
    fun emitAdBreakStarted(adBreak: AdBreak?) {
        state = AdState.AD_BREAK
        eventEmitter.activeOrNull?.publish(AdBreakStartedEvent(adBreak))
    }

    @Synchronized
    fun emitAdBreakFinished(adBreak: AdBreak?) {
        // After the first call state is NONE, so repeated break-finished calls publish nothing.
        if (state == AdState.NONE) {
            return
        }

        state = AdState.NONE
        eventEmitter.activeOrNull?.publish(AdBreakFinishedEvent(adBreak))
    }

    @Synchronized
    fun finishAdOrDecrement(duration: Double, skipOffset: Double, adItem: AdScheduleItem?) {
        // A positive count is consumed instead of starting an ad. Only at zero does this call
        // startAd, which also opens a break if state is NONE.
        if (pendingAds > 0) {
            pendingAds--
        } else {
            startAd(duration, skipOffset, adItem)
        }
    }

    @Synchronized
    fun tryFinishAd(adItem: AdScheduleItem?): Boolean {
        // pendingAds is left unchanged here, and true is returned even if emitAdFinished publishes
        // nothing because state is not AD.
        if (pendingAds == 0) {
            return false
        }

        emitAdFinished(adItem)
        return true
    }

    @Synchronized
    fun emitAdFinished(adItem: AdScheduleItem?) {
        // Only an active ad can finish, so duplicate finish calls publish once.
        if (state != AdState.AD) {
            return
        }

        state = AdState.AD_BREAK
        eventEmitter.activeOrNull?.publish(AdFinishedEvent(adItem?.ad))
    }

    @Synchronized
    fun tryEmitQuartile(quartile: AdQuartile): Boolean {
        if (pendingAds == 0) {
            return false
        }

        emitAdQuartile(quartile)
        return true
    }

    @Synchronized
    fun emitAdQuartile(quartile: AdQuartile) {
        // Quartiles that arrive outside an active ad are dropped.
        if (state != AdState.AD) {
            return
        }

        eventEmitter.activeOrNull?.publish(AdQuartileEvent(quartile))
    }

    private fun startAd(duration: Double, skipOffset: Double, adItem: AdScheduleItem?) {
        // startAd runs only from synchronized callers, so this re-enters the same monitor. The
        // AD_BREAK it sets is overwritten just below.
        if (state == AdState.NONE) {
            emitAdBreakStarted(adItem?.adBreak)
        }

        state = AdState.AD

        // Without an adItem the state still becomes AD, but no AdStartedEvent is published.
        if (adItem != null) {
            // If no time service is active, a content duration of 0.0 is passed to resolveStart.
            val contentDuration = timeService.activeOrNull?.duration ?: 0.0
            val startOffset = adItem.resolveStart(contentDuration)
            val position = adItem.adItem.position

            eventEmitter.activeOrNull?.publish(
                AdStartedEvent(
                    AdSourceType.IMA,
                    null,
                    0,
                    duration,
                    startOffset,
                    position,
                    skipOffset,
                    adItem.ad
                )
            )
        }
    }

    private enum class AdState {
        NONE,
        AD_BREAK,
        AD
    }
}
