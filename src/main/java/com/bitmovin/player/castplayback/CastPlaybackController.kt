/*
 * Supplies playback time values for a cast session from the latest player state pushed over the
 * cast event bus. start subscribes handlePlayerState to PlayerStateEvent, and stop clears the
 * cached state and unsubscribes. Each event replaces the cached state and publishes a
 * CastTimeUpdatedEvent when the time changed. The getters read that cache and fall back to 0.0
 * before the first event or after stop. setPlaybackService must be called before getDuration, and
 * the low-latency members return fixed values.
 */
package com.bitmovin.player.castplayback

import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.component.EmitterHelper
import com.bitmovin.player.component.PlayerComponent
import com.bitmovin.player.cast.core.session.CastEventBus
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.hls.PlaybackController
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent

internal class CastPlaybackController(
    private val castMessagingService: CastEventBus,
    private val eventEmitter: EventRegistry,
     private val configService: ConfigService,
) : PlayerComponent(), TimeService {
    /**
     * Because this is lateinit, getDuration throws UninitializedPropertyAccessException if it runs
     * before setPlaybackService.
     */
    private lateinit var playbackService: PlaybackController
    /**
     * Null until the first PlayerStateEvent arrives, and null again after stop.
     */
    private var playerState: PlayerState? = null

    override fun getCurrentTime(): Double {
        return playerState?.currentTime ?: 0.0
    }

    override fun getDuration(): Double {
        // Live streams report infinite duration whatever the cached state says.
        return if (playbackService.isLive) {
            Double.POSITIVE_INFINITY
        } else {
            playerState?.duration ?: 0.0
        }
    }

    override fun getMaxTimeShift(): Double {
        val state = playerState ?: return 0.0
        val playbackConfiguration = configService.config().playbackConfiguration
        // A missing playback configuration, or one with time shift disabled, yields 0.0 even when
        // the receiver reports a window.
        if (playbackConfiguration == null || !playbackConfiguration.isTimeShiftEnabled) {
            return 0.0
        }

        // Limit maxTimeShift to the configured maximum
        return if (state.getMaxTimeShift() <= configService.maxTimeShiftLimit()) {
            state.getMaxTimeShift()
        } else {
            0.0
        }
    }

    override fun getTimeShift(): Double {
        return playerState?.getTimeShift() ?: 0.0
    }

    override fun start() {
        super.start()
        castMessagingService.subscribe(PlayerStateEvent::class, ::handlePlayerState)
    }

    override fun stop() {
        super.stop()
        // Clearing the cache makes every time getter return 0.0 until a new event arrives.
        playerState = null
        castMessagingService.unsubscribe(PlayerStateEvent::class, ::handlePlayerState)
    }

    override fun setPlaybackService(playbackService: PlaybackController) {
        this.playbackService = playbackService
    }

    override fun getTargetLatency(): Double {
        return -1.0
    }

    override fun setTargetLatency(targetLatency: Double) {
    }

    override fun getLatency(): Double {
        return 0.0
    }

    override fun getFallbackConfiguration(): LowLatencySynchronizationConfiguration? {
        return null
    }

    override fun setFallbackConfiguration(fallbackConfiguration: LowLatencySynchronizationConfiguration) {
    }

    override fun getCatchupConfiguration(): LowLatencySynchronizationConfiguration? {
        return null
    }

    override fun setCatchupConfiguration(fallbackConfiguration: LowLatencySynchronizationConfiguration) {
    }

    private fun handlePlayerState(event: PlayerStateEvent) {
        val state = event.playerState
        // The new state is compared with the previous one before the cache is overwritten at the
        // end; swapping the order would compare the state with itself.
        if (PlayerStateUtils.hasTimeChanged(state, playerState)) {
            // With no registry found, the state is still cached but no update event is published.
            val registry = EmitterHelper.findRegistry(eventEmitter)
            registry?.publish(CastTimeUpdatedEvent())
        }
        playerState = event.playerState
    }
}
