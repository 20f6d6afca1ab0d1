package com.bitmovin.player.ads

import com.bitmovin.player.api.event.data.AdScheduledEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.hls.PlaybackController
import com.bitmovin.player.castplayback.TimeService
import java.util.Collections

/**
 * Maintains a list of ads, and schedules them for loading and playing at the correct times.
 *
 * @param eventEmitter the player event emitter
 * @param timeService the time service, to query current and total duration
 * @param playbackService the playback service, to get the state of the player
 * @param adLoader the ad loader, to load ads
 * @param adPlayer the ad player, to play ads
 */
internal class AdSchedulerImpl(
    private val eventEmitter: EventRegistry,
    private val timeService: TimeService,
    private val playbackService: PlaybackController,
    private val adLoader: AdLoader,
    private val adPlayer: AdPlayer
) : AdScheduler {

    private var scheduledCount = 0
    /**
     * Kept sorted by scheduleTracker, so loading and playing visit ads in schedule order.
     */
    private val scheduledAdItems = Collections.synchronizedList(mutableListOf<AdScheduleItem>())
    /**
     * Remembers the duration the current order was computed for; updateDuration compares against
     * it.
     */
    private val scheduleTracker = AdScheduleComparator(timeService.duration)
    private val adItemListener = object : AdScheduleListener {
        override fun onItemStateChanged(adItem: AdScheduleItem, state: AdItemState) {
            // Failed items leave the schedule, so they are neither loaded nor played.
            if (state == AdItemState.ERROR) {
                removeAdItem(adItem)
            }
        }
    }

    init {
        eventEmitter.addAction(TimeChangedEvent::class, ::onTimeChanged)
        eventEmitter.addAction(PlaybackFinishedEvent::class, ::onPlaybackFinished)
        eventEmitter.addAction(PlayEvent::class, ::onPlay)
        eventEmitter.addAction(RenderFirstFrameEvent::class, ::onRenderFirstFrame)
    }

    override fun scheduleAd(scheduledAdItem: AdScheduleItem) = addAdItem(scheduledAdItem)

    /**
     * Removes the same bound function references registered in init, then drops all scheduled ads.
     */
    override fun release() = eventEmitter.with {
        removeAction(TimeChangedEvent::class, ::onTimeChanged)
        removeAction(PlaybackFinishedEvent::class, ::onPlaybackFinished)
        removeAction(PlayEvent::class, ::onPlay)
        removeAction(RenderFirstFrameEvent::class, ::onRenderFirstFrame)

        clearAds()
    }

    private fun onTimeChanged(event: TimeChangedEvent) {
        val currentTime = event.time
        val totalDuration = timeService.duration

        // Nothing is scheduled while the duration is 0.0; the next time or play event tries again.
        if (totalDuration == 0.0) {
            return
        }

        // The order is refreshed first, so loading and playing both see ads sorted for this
        // duration.
        updateDuration(totalDuration)
        loadDueAds(currentTime, totalDuration)
        playReadyAds(currentTime, totalDuration)
    }

    private fun onPlaybackFinished(event: PlaybackFinishedEvent) {
        val totalDuration = timeService.duration
        // The end of playback counts as reaching the full duration, so ads due at the end become
        // due. Unlike the other handlers, a zero duration is not skipped and the order is not
        // refreshed.
        val currentTime = totalDuration

        loadDueAds(currentTime, totalDuration)
        playReadyAds(currentTime, totalDuration)
    }

    private fun onPlay(event: PlayEvent) {
        val currentTime = event.time
        val totalDuration = timeService.duration

        if (totalDuration == 0.0) {
            return
        }

        updateDuration(totalDuration)
        loadDueAds(currentTime, totalDuration)
        playReadyAds(currentTime, totalDuration)
    }

    private fun onRenderFirstFrame(event: RenderFirstFrameEvent) {
        val currentTime = timeService.currentTime
        val totalDuration = timeService.duration

        updateDuration(totalDuration)
        loadDueAds(currentTime, totalDuration)

        // Ads are loaded on the first frame even when paused, but played only while playback is
        // running.
        if (playbackService.isPlaying) {
            playReadyAds(currentTime, totalDuration)
        }
    }

    /**
     * Recalculates scheduling information for active ads.
     *
     * @param duration the new duration
     */
    private fun refreshOrder(duration: Double) {
        scheduleTracker.refresh(duration)
        // Re-sorted because resolved positions depend on the duration.
        Collections.sort(scheduledAdItems, scheduleTracker)
    }

    /**
     * Removes the specified ad from the queue.
     *
     * @param item the item to remove
     */
    private fun removeAdItem(item: AdScheduleItem) {
        // The listener is detached first, so a later error on this item does not touch the list
        // again.
        item.removeListener(adItemListener)
        scheduledAdItems.remove(item)
    }

    /**
     * Determines whether updated content time has advanced past a break, and plays it if necessary.
     *
     * @param currentTime the current playback time
     * @param totalDuration the total duration of content
     */
    private fun playReadyAds(currentTime: Double, totalDuration: Double) {
        val iterator = scheduledAdItems.iterator()
        while (iterator.hasNext()) {
            val adItem = iterator.next()
            // Due items are removed through the iterator before playing, so each ad is handed to
            // the player once.
            if (adItem != null && AdScheduleRules.isDueToPlay(adItem, currentTime, totalDuration)) {
                adItem.removeListener(adItemListener)
                iterator.remove()
                adPlayer.playAd(adItem)
            }
        }
    }

    /**
     * Determines whether an ad is scheduled to be loaded, and loads it if necessary.
     *
     * @param currentTime the current playback time
     * @param totalDuration the total duration of content
     */
    private fun loadDueAds(currentTime: Double, totalDuration: Double) {
        for (scheduledAdItem in scheduledAdItems) {
            // The state check keeps an item from being loaded a second time while still scheduled.
            if (scheduledAdItem.state == AdItemState.NOT_LOADED && AdScheduleRules.isDueToLoad(scheduledAdItem, currentTime, totalDuration)) {
                adLoader.loadAd(scheduledAdItem)
            }
        }
    }

    /**
     * Removes all current ads from the schedule.
     */
    fun clearAds() {
        scheduledAdItems.clear()
    }

    /**
     * Adds a new item to the list of active ads.
     */
    private fun addAdItem(adItem: AdScheduleItem) {
        adItem.addListener(adItemListener)
        scheduledAdItems.add(adItem)
        // Each insert re-sorts the whole list to keep schedule order.
        Collections.sort(scheduledAdItems, scheduleTracker)
        // Pre-incremented, so the first event carries 1.
        eventEmitter.publish(AdScheduledEvent(++scheduledCount))
    }

    /**
     * Configures the list of active ads with new information, if the duration has changed.
     */
    private fun updateDuration(currentDuration: Double) {
        // Exact comparison; any change in duration triggers a re-sort.
        if (currentDuration != scheduleTracker.duration) {
            refreshOrder(currentDuration)
        }
    }
}
