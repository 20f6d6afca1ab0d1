// Stand-in for the player SDK's factories that DependencyModule calls (the SDK is not served). Each builds
// the in-tree class it names where one exists, otherwise the small implementation beside it.
package com.bitmovin.player.modules

import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import java.io.IOException

/** Errors become ErrorEvents on the bus. */
internal object DeficiencyServiceFactory {
    fun create(eventRegistry: EventRegistry): DeficiencyService = object : DeficiencyService {
        override val isEnabled = true

        override fun reportError(code: Int, exception: IOException?) =
            eventRegistry.publish(ErrorEvent(code, exception?.message))

        override fun reportError(code: Int, exception: Exception, message: String?) =
            eventRegistry.publish(ErrorEvent(code, message ?: exception.message))
    }
}

/** The times of local playback, from the player's first window (seconds). */
internal object TimeServiceFactory {
    fun create(exoPlayer: ExoPlayerWrapper, configService: ConfigService): TimeService = object : TimeService {
        private fun window(): Timeline.Window? = exoPlayer.getCurrentTimeline().takeIf { it.windowCount > 0 }?.getWindow(0, Timeline.Window())

        private fun isLive() = window()?.isLive() == true

        override fun getCurrentTime() = exoPlayer.currentPosition / 1000.0

        override fun getDuration() = when {
            isLive() -> Double.POSITIVE_INFINITY
            exoPlayer.duration == C.TIME_UNSET -> 0.0
            else -> exoPlayer.duration / 1000.0
        }

        override fun getMaxTimeShift(): Double {
            val window = window()
            if (window == null || !window.isLive() || configService.playerConfig.playbackConfiguration?.isTimeShiftEnabled == false) return 0.0
            return -window.defaultPositionMs / 1000.0
        }

        override fun getTimeShift(): Double {
            val window = window()
            return if (window == null || !window.isLive()) 0.0 else (exoPlayer.currentPosition - window.defaultPositionMs) / 1000.0
        }

        override fun isReady() = window() != null
    }
}
