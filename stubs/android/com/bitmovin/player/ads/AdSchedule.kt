// Stand-in for the player SDK's ad schedule contracts (the SDK is not served).
package com.bitmovin.player.ads

import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.event.subscription.EventRegistry
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.bitmovin.player.model.advertising.AdQuartile

enum class AdItemState { NOT_LOADED, LOADING, LOADED, ERROR }

fun interface AdScheduleListener {
    fun onItemStateChanged(adItem: AdScheduleItem, state: AdItemState)
}

fun interface AdErrorHandler {
    fun onAdError(adItem: AdScheduleItem?, code: Int, message: String?, timestamp: Long)
}

interface AdLoader {
    fun loadAd(adItem: AdScheduleItem?)
    fun setErrorListener(errorHandler: AdErrorHandler?)
    fun release()
}

interface AdPlayer {
    fun isAd(): Boolean
    fun play()
    fun pause()
    fun skip()
    fun release()
    fun playAd(adItem: AdScheduleItem)
}

interface AdScheduler {
    fun scheduleAd(scheduledAdItem: AdScheduleItem)
    fun release()
    fun schedule(scheduledAdItem: AdScheduleItem) = scheduleAd(scheduledAdItem)
}

/** When a scheduled ad is loaded and played: loaded some seconds ahead, played once its start is reached. */
object AdScheduleRules {
    private const val LOAD_AHEAD_SECONDS = 5.0

    fun isDueToLoad(adItem: AdScheduleItem, currentTime: Double, duration: Double) =
        adItem.resolveStart(duration) - currentTime <= LOAD_AHEAD_SECONDS

    fun isDueToPlay(adItem: AdScheduleItem, currentTime: Double, duration: Double) =
        adItem.state == AdItemState.LOADED && currentTime >= adItem.resolveStart(duration)
}

/** Orders ads by their start in content of [duration] seconds. */
class AdScheduleComparator(var duration: Double) : Comparator<AdScheduleItem> {
    fun refresh(duration: Double) {
        this.duration = duration
    }

    override fun compare(first: AdScheduleItem, second: AdScheduleItem) = first.resolveStart(duration).compareTo(second.resolveStart(duration))
}

/** Runs [block] on this event registry. */
internal inline fun <R> EventRegistry.with(block: EventRegistry.() -> R): R = block()

/** A listener of an ad player's progress. */
abstract class AbstractAdPlayerListener {
    open fun onPlay(adMediaInfo: AdMediaInfo?) {}
    open fun onEnded(adMediaInfo: AdMediaInfo?) {}
    open fun onAdQuartile(quartile: AdQuartile) {}
    open fun onSourceItem(sourceItem: SourceItem) {}
}
