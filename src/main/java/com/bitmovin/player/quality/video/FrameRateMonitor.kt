/*
 * Measures the video frame rate over a sliding one-second window of frame render times. Each frame
 * release callback from the player wrapper drops timestamps older than a second and appends the
 * current time. A rate query takes the timestamps still inside the window and turns their mean
 * spacing into frames per second. The list is shared between the callback and the query, so every
 * access goes through one lock. Callbacks are registered in start and removed in stop, and
 * unloading a source empties the list.
 */
package com.bitmovin.player.quality.video

import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.util.TimeProvider

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class FrameRateMonitor(
    private val bitmovinExoPlayer: ExoPlayerWrapper,
    private val eventEmitter: EventRegistry,
    private val timeProvider: TimeProvider,
) : PlayerComponent(), VideoFrameRateProvider {

    // Render times of the frames shown within the last second
    private val frameTimestamps = mutableListOf<Long>()
    private val lock = ReentrantLock()

    private fun calculateFrameRate(): Float {
        val windowStart = timeProvider.getCurrentTime() - 1000L
        val recentFrames = lock.withLock {
            frameTimestamps.takeLastWhile { it >= windowStart }
        }
        // Fewer than two frames give no interval, so the count itself is returned; otherwise, for
        // example, a mean gap of 20 ms gives 1 / 20 * 1000 = 50.
        if (recentFrames.size < 2) {
            return recentFrames.size.toFloat()
        }
        // Frames per second from the mean time between two frames in milliseconds
        return 1 / FrameIntervals.averageFrameInterval(recentFrames) * 1000
    }

    private fun clearFrames() {
        lock.withLock {
            frameTimestamps.clear()
        }
    }

    private fun onFrameRendered(): Boolean = lock.withLock {
        val currentTime = timeProvider.getCurrentTime()
        // Forget frames rendered more than one second ago
        FrameIntervals.removeLeadingWhile(frameTimestamps) { it < currentTime - 1000L }
        frameTimestamps.add(currentTime)
    }

    override fun getCurrentVideoFrameRate(): Float = calculateFrameRate()

    override fun start() {
        super.start()
        bitmovinExoPlayer.addReleaseCallback(::onFrameRendered)
        eventEmitter.on(SourceUnloadedEvent::class, ::onSourceUnLoaded)
    }

    override fun stop() {
        eventEmitter.off(SourceUnloadedEvent::class, ::onSourceUnLoaded)
        bitmovinExoPlayer.removeReleaseCallback(::onFrameRendered)
        super.stop()
    }

    private fun onSourceUnLoaded(event: SourceUnloadedEvent) {
        clearFrames()
    }
}
