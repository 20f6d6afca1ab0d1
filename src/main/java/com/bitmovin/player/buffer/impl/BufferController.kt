/*
 * Tracks how much media is buffered around the playhead and feeds buffer targets and preload
 * settings into a BufferLoadControl. start applies the current player configuration and subscribes
 * to source load, unload, play and configuration-update events; stop unsubscribes them. Source
 * events toggle an active flag that gates all measurements. Configuration updates replace the
 * load-control targets unless a low-latency live configuration is set, in which case fixed values
 * win.
 */
package com.bitmovin.player.buffer.impl

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.config.AdaptationConfiguration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.buffer.BufferConfiguration
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.exoplayer.BufferLoadControl
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.util.time.toSeconds
import com.google.android.exoplayer2.C

/**
 * Component to manage buffer events and states.
 */
internal class BufferController(
    private val eventEmitter: EventRegistry,
    private val configService: ConfigService,
    private val timeService: TimeService,
    private val exoPlayer: ExoPlayerWrapper,
    private val loadControl: BufferLoadControl
) : PlayerComponent(), BufferMonitor {
    /**
     * Measured from the player's playback time; 0.0 while no source is loaded.
     */
    override val audioBufferLength: Double
        get() = forwardBufferLength(exoPlayer.playbackTime)

    /**
     * Measured from the current segment's end time.
     */
    override val videoBufferLength: Double
        get() = forwardBufferLength(exoPlayer.segmentEndTime)

    /**
     * Set on source load and cleared on unload; while false, lengths read 0.0 and preload() does
     * nothing.
     */
    private var active = false
    /**
     * Stored preload choice, pushed into the load control on each source load.
     */
    private var preload = true

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel = when (type) {
        BufferType.FORWARD_DURATION -> forwardBufferLevel(media)
        BufferType.BACKWARD_DURATION -> backwardBufferLevel(media)
    }

    override fun preload() {
        if (!active) {
            return
        }

        loadControl.setPreload(true)
    }

    /**
     * Negative levels are ignored; a forward level of 0 is ignored too, but a backward level of 0
     * passes through.
     */
    override fun setTargetLevel(type: BufferType, level: Double) {
        if (level < 0) {
            return
        }

        when (type) {
            BufferType.FORWARD_DURATION -> {
                if (level <= 0) {
                    return
                }

                // Min and max are set equal, so 50.0 gives one fixed forward target of 50.0.
                loadControl.setMinBuffer(level)
                loadControl.setMaxBuffer(level)

                loadControl.reset(false)
            }
            BufferType.BACKWARD_DURATION -> loadControl.setBackwardTargetLevel(level)
        }
    }

    override fun start() {
        applyConfiguration()
        eventEmitter.subscribe(SourceLoadEvent::class, this::onSourceLoad)
        eventEmitter.subscribe(SourceUnloadedEvent::class, this::onSourceUnloaded)
        eventEmitter.subscribe(PlayEvent::class, this::onPlay)
        eventEmitter.subscribe(ConfigurationUpdatedEvent::class, this::onConfigurationUpdated)
        // Handlers also check isRunning(), so events that arrive while the component is not
        // running are ignored.
        super.start()
    }

    override fun stop() {
        super.stop()
        eventEmitter.unsubscribe(SourceLoadEvent::class, this::onSourceLoad)
        eventEmitter.unsubscribe(SourceUnloadedEvent::class, this::onSourceUnloaded)
        eventEmitter.unsubscribe(PlayEvent::class, this::onPlay)
        eventEmitter.unsubscribe(ConfigurationUpdatedEvent::class, this::onConfigurationUpdated)
    }

    private fun forwardBufferLength(position: Long): Double {
        var forwardBuffer = 0.0
        if (!active) {
            return forwardBuffer
        }

        // Example: a converted position of 30.0 with currentTime 12.0 gives 18.0; at end of source
        // with duration 60.0 it gives 48.0.
        timeService?.also {
            // End of source means everything up to the duration is buffered
            forwardBuffer = (if (position == C.TIME_END_OF_SOURCE) it.duration else position.toSeconds()) - it.currentTime
        }

        return forwardBuffer
    }

    private fun backwardBufferLength(position: Long): Double {
        var backwardBuffer = 0.0

        if (!active) {
            return backwardBuffer
        }

        timeService?.also {
            // An unset window start yields 0.0.
            if (position == C.TIME_UNSET) {
                return backwardBuffer
            }

            backwardBuffer = it.currentTime - position.toSeconds()
        }

        return backwardBuffer
    }

    private fun forwardBufferLevel(type: MediaType) = BufferLevel(
        when (type) {
            MediaType.VIDEO -> videoBufferLength
            MediaType.AUDIO -> audioBufferLength
        },
        this.loadControl.getForwardTargetLevel(),
        type,
        BufferType.FORWARD_DURATION
    )

    private fun backwardBufferLevel(type: MediaType) = BufferLevel(
        when (type) {
            // Both media types measure back to the same window start.
            MediaType.VIDEO -> backwardBufferLength(exoPlayer.windowStartTime)
            MediaType.AUDIO -> backwardBufferLength(exoPlayer.windowStartTime)
        },
        this.loadControl.getBackwardTargetLevel(),
        type,
        BufferType.BACKWARD_DURATION
    )

    /**
     * Play forces preloading on only while a source is active; the stored preload flag stays
     * unchanged.
     */
    private fun onPlay(event: PlayEvent) {
        if (!isRunning()) {
            return
        }

        preload()
    }

    private fun onSourceLoad(event: SourceLoadEvent) {
        if (!isRunning()) {
            return
        }

        active = true
        // An AdaptationConfiguration update stored earlier takes effect here.
        loadControl.setPreload(preload)
    }

    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        if (!isRunning()) {
            return
        }
        active = false
    }

    private fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) {
        if (!isRunning()) {
            return
        }

        val configuration = event.configuration

        // Low latency is read from the config service, not the event, and overrides any buffer
        // values the update carries.
        if (isLowLatency()) {
            resetLoadControl()

            return
        }

        val bufferConfiguration = when (configuration) {
            is PlayerConfiguration -> {
                configuration.adaptationConfiguration?.also {
                    preload = it.preload
                }
                configuration.bufferConfiguration
            }
            is BufferConfiguration -> configuration
            is AdaptationConfiguration -> {
                // Only stored; the load control sees it at the next source load.
                preload = configuration.preload
                return
            }
            else -> return
        }

        applyBufferConfiguration(bufferConfiguration)
    }

    private fun applyBufferConfiguration(configuration: BufferConfiguration?) {
        loadControl.setBufferForPlayback(2.5)
        loadControl.setBufferForPlaybackAfterRebuffer(5.0)

        // A configured forward duration of 0 or less is dropped by setTargetLevel, leaving the
        // earlier min and max in place.
        val forwardDuration = configuration?.audioAndVideo?.forwardDuration ?: 50.0
        setTargetLevel(BufferType.FORWARD_DURATION, forwardDuration)
    }

    private fun isLowLatency(): Boolean {
        return configService.getPlayerConfiguration().liveConfiguration?.lowLatencyConfiguration != null
    }

    /**
     * Low-latency values: equal 10.0 min and max, zero playback thresholds, then reset with true.
     */
    private fun resetLoadControl() {
        loadControl.setMaxBuffer(10.0)
        loadControl.setMinBuffer(10.0)
        loadControl.setBufferForPlayback(0.0)
        loadControl.setBufferForPlaybackAfterRebuffer(0.0)

        loadControl.reset(true)
    }

    /**
     * In low-latency mode the preload flag is neither read nor pushed, so it keeps its current
     * value.
     */
    private fun applyConfiguration() {
        if (isLowLatency()) {
            resetLoadControl()

            return
        }

        val bufferConfiguration = configService.getPlayerConfiguration().bufferConfiguration
        applyBufferConfiguration(bufferConfiguration)

        val adaptationConfiguration = configService.getPlayerConfiguration().adaptationConfiguration
        val preloadEnabled = adaptationConfiguration?.preload ?: AdaptationConfiguration.DEFAULT_PRELOAD

        loadControl.setPreload(preloadEnabled)
        preload = preloadEnabled
    }
}
