/*
 * Maps player API calls such as play, pause, seek, time shift, volume, speed and seek mode onto an
 * ExoPlayer wrapper. It also turns the wrapper's state, timeline, error and analytics callbacks
 * back into published events. start subscribes to source load and unload, configuration and
 * DVR-window events and registers the two listeners, and stop removes them; every callback returns
 * early while the component is not active. Most public calls do nothing until a SourceLoadEvent
 * sets sourceLoaded, and loading or unloading a source resets the shared playing, paused, stalled,
 * seeking and start-offset flags. Live versus on-demand is read from the last DASH or HLS manifest
 * seen on a timeline change, and it decides whether positioning uses seekTo or timeShift.
 */
package com.bitmovin.player.hls

import android.media.MediaCodec

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.DroppedVideoFramesEvent
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent
import com.bitmovin.player.api.event.data.MutedEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.StallEndedEvent
import com.bitmovin.player.api.event.data.StallStartedEvent
import com.bitmovin.player.api.event.data.TimeShiftEvent
import com.bitmovin.player.api.event.data.TimeShiftedEvent
import com.bitmovin.player.api.event.data.UnmutedEvent
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnStallEndedListener
import com.bitmovin.player.api.event.listener.OnStallStartedListener
import com.bitmovin.player.config.PlaybackConfiguration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.SeekMode
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.TimelineReferencePoint
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.core.TimeShiftUtils
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.deficiency.ErrorUtils
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.core.event.PendingEvents
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.util.TimeUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.hls.HlsManifest
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no per-source data beyond the flags below, which are rebuilt from wrapper callbacks and
 * reset on every source load or unload.
 */
internal class ExoPlaybackController(
    private val eventEmitter: EventRegistry,
    private val configService: ConfigService,
    private val deficiencyService: DeficiencyService,
    private val timeService: TimeService,
    private val exoPlayer: ExoPlayerWrapper,
) : PlayerComponent(),
    PlaybackController {

    /**
     * At most one of these is non-null: onTimelineChanged sets one and clears the other, and
     * onSourceUnloaded clears both.
     */
    private var dashManifest: DashManifest? = null
    private var hlsManifest: HlsManifest? = null

    private var stalled = false
    private var playing = false
    private var paused = false
    private var finished = false
    private var seeking = false
    /**
     * Holds the previous ExoPlayer state; the reset value 0 matches none of the Player.STATE_
     * constants, so the first real state always counts as a change.
     */
    private var lastPlaybackState = 0
    /**
     * Set when the DVR window is exceeded while not playing; play, resetTimeShift or a completed
     * timeShift clears it.
     */
    private var pendingTimeShift = false
    private var muted = false
    private var playbackRate = 0f
    private var droppedVideoFrames = 0

    // Set while a source is loaded; playback calls are ignored otherwise
    private var sourceLoaded = false
    /**
     * Ensures one ReadyEvent per loaded source.
     */
    private var readyReported = false
    /**
     * Stops a second PlayingEvent while the player stays in READY; it is cleared whenever the
     * state leaves READY.
     */
    private var playingReported = false
    /**
     * Marks that the configured start offset has been handled, so a later timeline change or play
     * does not reposition again.
     */
    private var startOffsetApplied = false

    /**
     * The DASH dynamic flag wins when a DASH manifest is present; before any manifest is seen this
     * is false, so seekTo works and timeShift does nothing.
     */
    override val isLive: Boolean
        get() {
            dashManifest?.let { return it.dynamic }
            hlsManifest?.let { return it.isLive }
            return false
        }

    override var playbackSpeed = 1.0f
        private set

    override val isMuted: Boolean
        get() = muted

    override val isPaused: Boolean
        get() = paused

    override val isPlaying: Boolean
        get() = playing

    override val isStalled: Boolean
        get() = stalled

    override val droppedFrames: Int
        get() = droppedVideoFrames

    override var volume: Int = 100
        private set

    /**
     * Sets the wrapper volume to 0 but keeps the volume field, so unmute can restore the earlier
     * level.
     */
    override fun mute() {
        if (!sourceLoaded) return
        if (!isMuted) {
            muted = true
            exoPlayer.setVolume(0f)
            eventEmitter.publish(MutedEvent())
        }
    }

    override fun pause() {
        if (!sourceLoaded) return
        exoPlayer.isPlayWhenReady = false
    }

    override fun play() {
        if (!sourceLoaded) return
        // Playing again after the end restarts from 0 with sendEvent false, so no SeekEvent is
        // published.
        if (finished) {
            seekTo(0.0, false)

            finished = false
        }

        // A live start offset deferred while paused or buffering gets another chance here; it
        // still needs a positive duration.
        if (isLive) {
            applyStartOffsetIfReady(isBuffering = false)
        }

        exoPlayer.isPlayWhenReady = true
        // A DVR-window overrun recorded while paused is resolved here by jumping back to the live
        // edge.
        if (pendingTimeShift) {
            resetTimeShift()
        }
    }

    /**
     * After playback has finished, a seek publishes no SeekEvent and does not set seeking, so no
     * SeekedEvent follows either.
     */
    override fun seek(time: Double) {
        seekTo(time, !finished)
    }

    override fun setPlaybackSpeed(speed: Float) {
        if (!sourceLoaded) return
        // Zero or negative speeds are ignored and the stored speed stays unchanged.
        if (speed <= 0) return
        this.playbackSpeed = speed

        if (playbackRate != 0f) {
            return
        }

        // Only the speed changes; the current pitch is kept.
        exoPlayer.playbackParameters = PlaybackParameters(speed, exoPlayer.playbackParameters.pitch)
    }

    override fun setVolume(newVolume: Int) {
        if (!sourceLoaded) return
        // For example, 150 becomes 100 and -5 becomes 0.
        val clampedVolume = newVolume.coerceIn(0, 100)
        // Muted with a positive volume: the new level is stored first, so unmute applies it, e.g.
        // 40 gives a wrapper volume of 0.4. Setting 0 while muted falls to the next branch and
        // leaves the player muted.
        if (isMuted && clampedVolume > 0) {
            // if was muted, reset muted to no mute. It will take the value from "volume".
            volume = clampedVolume
            unmute()
        } else if (newVolume != volume) {
            this.volume = clampedVolume
            // The 0..100 range maps linearly to the wrapper's 0..1, e.g. 50 gives 0.5.
            exoPlayer.setVolume(volume / 100f)
        }
    }

    /**
     * Flags are reset before the wrapper listeners are added, so the first callback starts from a
     * clean state.
     */
    override fun start() {
        super.start()

        eventEmitter.on(DvrWindowExceededEvent::class, ::onDvrWindowExceeded)
        eventEmitter.on(ConfigurationUpdatedEvent::class, ::onConfigurationUpdated)
        eventEmitter.on(SourceUnloadedEvent::class, ::onSourceUnloaded)
        eventEmitter.on(SourceLoadEvent::class, ::onSourceLoad)

        resetState()

        exoPlayer.addEventListener(playerListener)
        exoPlayer.addAnalyticsListener(analyticsListener)
    }

    /**
     * Unsubscribes with the same function references used in start, then lets the base class stop.
     */
    override fun stop() {
        eventEmitter.off(DvrWindowExceededEvent::class, ::onDvrWindowExceeded)
        eventEmitter.off(ConfigurationUpdatedEvent::class, ::onConfigurationUpdated)
        eventEmitter.off(SourceUnloadedEvent::class, ::onSourceUnloaded)
        eventEmitter.off(SourceLoadEvent::class, ::onSourceLoad)
        exoPlayer.removeEventListener(playerListener)
        exoPlayer.removeAnalyticsListener(analyticsListener)

        super.stop()
    }

    override fun timeShift(timeShift: Double) {
        // The public variant always publishes TimeShiftEvent and marks seeking.
        timeShift(timeShift, true)
    }

    override fun unmute() {
        if (!sourceLoaded) return
        if (isMuted) {
            muted = false
            exoPlayer.setVolume(volume / 100f)
            eventEmitter.publish(UnmutedEvent())
        }
    }

    /**
     * Live streams ignore seeks and use timeShift instead. A negative time clamps to 0, e.g. -3.5
     * seeks to 0 ms.
     */
    override fun seekTo(time: Double, sendEvent: Boolean) {
        if (!sourceLoaded) return
        if (isLive) {
            return
        }

        val seekTime = time.coerceAtLeast(0.0)

        // seeking is set only for event-producing seeks, so onSeekProcessed answers only these
        // with a SeekedEvent.
        if (sendEvent) {
            eventEmitter.publish(SeekEvent(timeService.getCurrentTime(), seekTime))
            seeking = true
        }

        exoPlayer.seekTo(TimeUtils.secondsToMillis(seekTime))
    }

    private val playerListener: Player.EventListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (!isActive) return

            updatePlaybackState(playWhenReady, playbackState)
        }

        override fun onSeekProcessed() {
            if (!isActive) return

            // One flag serves both seekTo and timeShift; the event type is chosen from isLive when
            // the seek completes.
            if (seeking) {
                seeking = false

                if (this@ExoPlaybackController.isLive) {
                    eventEmitter.publish(TimeShiftedEvent())
                } else {
                    eventEmitter.publish(SeekedEvent())
                }
            }
        }

        override fun onTimelineChanged(timeline: Timeline, @Player.TimelineChangeReason reason: Int) {
            if (!isActive) return

            // A manifest of any other type leaves both fields as they were.
            when (val manifest = exoPlayer.getCurrentManifest()) {
                is DashManifest -> {
                    this@ExoPlaybackController.hlsManifest = null
                    this@ExoPlaybackController.dashManifest = manifest
                }
                is HlsManifest -> {
                    this@ExoPlaybackController.dashManifest = null
                    this@ExoPlaybackController.hlsManifest = manifest
                }
            }

            // The paused flag is passed as isBuffering, so a paused live stream defers its start
            // offset until play.
            applyStartOffsetIfReady(isBuffering = isPaused)
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            if (!isActive) return

            // Nothing is reported when the deficiency service is disabled.
            if (!deficiencyService.isEnabled) return

            when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> {
                    // Source failures are reported with the wrapped source exception.
                    deficiencyService.reportError(1020, error.sourceException)
                }

                ExoPlaybackException.TYPE_RENDERER -> {
                    val cause = ErrorUtils.unwrap(error.rendererException)

                    // Renderer failures are reported only when the unwrapped cause is a
                    // MediaCodec.CryptoException; other renderer causes and other error types are
                    // dropped.
                    val cryptoException = cause as? MediaCodec.CryptoException ?: return

                    // An expired key gets its own code; every other crypto error code shares the
                    // second one.
                    val errorCode = if (cryptoException.errorCode == MediaCodec.CryptoException.ERROR_KEY_EXPIRED) {
                        4004
                    } else {
                        4000
                    }

                    deficiencyService.reportError(errorCode, cryptoException, cryptoException.message)
                }
            }
        }
    }

    private val analyticsListener: AnalyticsListener = object : AnalyticsListener {

        override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            if (!isActive) return

            // The pixel ratio corrects the width: 1280x720 with ratio 1.0 gives about 1.78. A zero
            // height yields 1 instead of an infinite or NaN ratio.
            val aspectRatio = if (height == 0) 1f else (pixelWidthHeightRatio * width) / height
            eventEmitter.publish(VideoSizeChangedEvent(width, height, aspectRatio))
        }

        override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedCount: Int, elapsedMs: Long) {
            if (!isActive) return

            // Keeps a running total for droppedFrames, cleared by resetState, while the event
            // carries only this batch and its elapsed time in seconds.
            droppedVideoFrames += droppedCount

            eventEmitter.publish(DroppedVideoFramesEvent(droppedCount, TimeUtils.millisToSeconds(elapsedMs)))
        }

        override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {
            if (!isActive) return

            eventEmitter.publish(RenderFirstFrameEvent())
        }
    }

    private fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) {
        if (!isActive) return

        // Other configuration types do not re-trigger mute or autoplay.
        if (event.configuration is PlayerConfiguration || event.configuration is PlaybackConfiguration) {
            applyPlayerConfiguration()
        }
    }

    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        if (!isActive) return
        // Cleared first, so later public calls are ignored until the next load.
        sourceLoaded = false
        // The unloaded source's manifest says nothing of the next one.
        dashManifest = null
        hlsManifest = null
        resetState()
    }

    private fun onSourceLoad(event: SourceLoadEvent) {
        if (!isActive) return
        // Must be set before applyPlayerConfiguration, because mute and play return early without
        // it.
        sourceLoaded = true
        resetState()
        // Syncs the flags with the wrapper's current state, so a player already in READY reports
        // ReadyEvent for the new source.
        updatePlaybackState(exoPlayer.isPlayWhenReady, exoPlayer.playbackState)
        applyPlayerConfiguration()
    }

    private fun applyPlayerConfiguration() {
        // Without a playback configuration, neither mute nor autoplay is applied.
        val playbackConfig = configService.playerConfig.playbackConfiguration ?: return
        if (playbackConfig.isMuted) {
            mute()
        }

        if (playbackConfig.isAutoplayEnabled) {
            play()
        }
    }

    private fun onDvrWindowExceeded(event: DvrWindowExceededEvent) {
        if (!isActive) return

        pendingTimeShift = true

        // While playing, the jump to the live edge happens at once; otherwise it waits for play.
        if (isPlaying) {
            resetTimeShift()
        }
    }

    private fun applyStartOffsetIfReady(isBuffering: Boolean) {
        // Start offsets of a live stream are not resolved while buffering.
        if (isBuffering && isLive) {
            // The flag stays unset, so a later call can still apply the offset.
            return
        }

        // Applied only once, as soon as the player reports a positive duration.
        if (!startOffsetApplied) {
            // Returns without marking the offset applied, so a later timeline change or play
            // retries.
            if (exoPlayer.duration <= 0) return

            startOffsetApplied = true

            // If the user seeked before `applyStartOffset()` has
            // been executed, we don't want to seek again and
            // override the seek done by the user.
            if (seeking) return

            // Reached at most once per source, because the flag is set before the seeking check.
            applyStartOffset()
        }
    }

    private fun applyStartOffset() {
        // Logs and skips when the services are not ready; startOffsetApplied is already true, so
        // no retry follows.
        if (!configService.isConfigured() || !timeService.isReady()) {
            logger.debug("Unexpected stopped service")
            return
        }

        val sourceConfig: SourceConfiguration = configService.sourceConfig ?: return
        // With no explicit reference point, live streams count from the end and on-demand streams
        // from the start.
        val referencePoint = sourceConfig.startOffsetTimelineReference ?: if (isLive) {
            TimelineReferencePoint.END
        } else {
            TimelineReferencePoint.START
        }
        val startOffset = sourceConfig.startOffset

        when (referencePoint) {
            TimelineReferencePoint.START -> {
                // Negative offsets from the start are treated as 0.
                val startOffsetFromStart = max(startOffset, 0.0)

                if (isLive) {
                    // Offsets count forward from the oldest point: with a max time shift of -60
                    // and an offset of 20 the target is -40, while an offset of 100 clamps to 0,
                    // the live edge.
                    val targetTimeShift = min(startOffsetFromStart + timeService.getMaxTimeShift(), 0.0)
                    timeShift(targetTimeShift, false)
                } else {
                    // A zero offset on demand needs no seek.
                    if (startOffsetFromStart == 0.0) {
                        return
                    }
                    val duration = timeService.getDuration()
                    // An offset past the end clamps to the duration, e.g. 500 on a 300-second
                    // source seeks to 300.
                    val offsetFromStartClamped = min(startOffsetFromStart, duration)
                    seekTo(offsetFromStartClamped, false)
                }
            }
            TimelineReferencePoint.END -> {
                // Positive offsets from the end become 0.
                val startOffsetFromEnd = min(startOffset, 0.0)

                if (isLive) {
                    timeShift(startOffsetFromEnd, false)
                } else {
                    // For example, a 300-second duration with -30 seeks to 270; -400 gives -100,
                    // which seekTo clamps to 0.
                    seekTo(timeService.getDuration() + startOffsetFromEnd, false)
                }
            }
            else -> {
                // ignoring eventual invalid timeline reference point
            }
        }
    }

    /**
     * Leaves muted, volume, playbackSpeed and playingReported untouched.
     */
    private fun resetState() {
        stalled = false
        playing = false
        paused = false
        finished = false
        lastPlaybackState = 0
        droppedVideoFrames = 0
        pendingTimeShift = false
        readyReported = false
        seeking = false
        startOffsetApplied = false
    }

    private fun resetTimeShift() {
        pendingTimeShift = false
        timeShift(0.0)
    }

    /**
     * Events are queued while the flags change and dispatched together at the end, so listeners
     * see the updated flags.
     */
    private fun updatePlaybackState(playWhenReady: Boolean, playbackState: Int) {
        val pendingEvents = PendingEvents(eventEmitter)

        // Runs before playing is overwritten, against the previous lastPlaybackState.
        notifyStallEnded(playWhenReady, playbackState, pendingEvents)

        if (playbackState != Player.STATE_READY) {
            playingReported = false
        }

        val wasPlaying = isPlaying
        val wasPaused = isPaused

        // playing follows playWhenReady even while buffering; paused is its inverse until ENDED
        // clears both.
        playing = playWhenReady
        paused = !isPlaying

        // Reaching the end therefore publishes no PausedEvent.
        if (playbackState != Player.STATE_ENDED) {
            notifyPlayPauseChanges(wasPlaying, wasPaused, playbackState, pendingEvents)
        }

        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Buffering while paused is not counted as a stall.
                if (playWhenReady) {
                    stalled = true
                    pendingEvents.queue(OnStallStartedListener::class.java, StallStartedEvent())
                }
            }
            Player.STATE_READY -> {
                if (!readyReported) {
                    readyReported = true
                    pendingEvents.queueOnce(OnReadyListener::class.java, ReadyEvent())
                }

                // Covers entering READY while already playing, for example after a stall; a fresh
                // play is handled in notifyPlayPauseChanges.
                if (lastPlaybackState != playbackState && isPlaying && wasPlaying && !playingReported) {
                    pendingEvents.queue(OnPlayingListener::class.java, PlayingEvent(timeService.getCurrentTime()))
                    playingReported = true
                }
            }
            Player.STATE_ENDED -> {
                playing = false
                paused = false
                // Makes the next play restart from 0 and the next seek silent.
                finished = true

                pendingEvents.queue(OnPlaybackFinishedListener::class.java, PlaybackFinishedEvent())
            }
        }

        // Updated before dispatch, for the next call's transition checks.
        lastPlaybackState = playbackState

        pendingEvents.dispatch()
    }

    private fun notifyPlayPauseChanges(
        wasPlaying: Boolean,
        wasPaused: Boolean,
        playbackState: Int,
        pendingEvents: PendingEvents,
    ) {
        // PlayEvent fires on the switch to playWhenReady; PlayingEvent follows at once if READY,
        // or otherwise on the next READY callback.
        if (isPlaying != wasPlaying && isPlaying) {
            pendingEvents.queue(OnPlayListener::class.java, PlayEvent(timeService.getCurrentTime()))

            // Already in the READY state, so playback has started as well.
            if (playbackState == Player.STATE_READY) {
                pendingEvents.queue(OnPlayingListener::class.java, PlayingEvent(timeService.getCurrentTime()))
                playingReported = true
            }
        } else if (isPaused != wasPaused && isPaused && wasPlaying) {
            // Requires coming from playing, so the first sync after a load with playWhenReady
            // false publishes no PausedEvent.
            pendingEvents.queue(OnPausedListener::class.java, PausedEvent(timeService.getCurrentTime()))
        }
    }

    /**
     * While stalled, dropping playWhenReady ends the stall at once; with playWhenReady set, only a
     * move away from BUFFERING ends it.
     */
    private fun notifyStallEnded(playWhenReady: Boolean, playbackState: Int, pendingEvents: PendingEvents) {
        if (!stalled) return

        if (playWhenReady) {
            if (!playWhenReady) {
                return
            }

            // For example, BUFFERING to READY ends the stall, while BUFFERING to BUFFERING does
            // not.
            if (lastPlaybackState != Player.STATE_BUFFERING || playbackState == lastPlaybackState) {
                return
            }
        }

        stalled = false
        pendingEvents.queue(OnStallEndedListener::class.java, StallEndedEvent())
    }

    override fun timeShift(timeShift: Double, sendEvent: Boolean) {
        if (!sourceLoaded) return
        if (!isLive) return

        // Only positive values go through TimeShiftUtils; zero and negative values are used as
        // given.
        val timeShiftConverted = if (timeShift > 0) {
            TimeShiftUtils.toTimeShift(timeShift)
        } else {
            timeShift
        }

        // Restrict to the maximum time shift once the time service is ready
        val targetTimeShift = timeShiftConverted.coerceAtLeast(if (timeService.isReady()) timeService.getMaxTimeShift() else 0.0)

        // The target is measured from the first window's default position.
        val exoPlayerTimeline = exoPlayer.getCurrentTimeline()
        // With no windows, nothing is sought or published and pendingTimeShift keeps its value.
        if (exoPlayerTimeline.getWindowCount() > 0) {
            val window = Timeline.Window()
            exoPlayerTimeline.getWindow(0, window)

            // For example, a default position of 120000 ms and a shift of -30 give a target of 90
            // seconds.
            val targetPositionSeconds = targetTimeShift + TimeUtils.millisToSeconds(window.defaultPositionMs)

            if (sendEvent) {
                eventEmitter.publish(TimeShiftEvent(timeService.getCurrentTime(), targetPositionSeconds))
                seeking = true
            }

            exoPlayer.seekTo(TimeUtils.secondsToMillis(targetPositionSeconds))
            // Cleared only when a seek is actually issued.
            pendingTimeShift = false
        }
    }

    override fun setMaxBitrate(rate: Float) {
        if (rate < 0) {
            return
        }
        this.playbackRate = rate

        if (rate == 0f) {
            exoPlayer.playbackParameters = PlaybackParameters(this.playbackSpeed, exoPlayer.playbackParameters.pitch)
        } else {
            exoPlayer.playbackParameters = PlaybackParameters(rate, exoPlayer.playbackParameters.pitch)
        }
    }

    override fun setSeekMode(mode: SeekMode?) {
        // A null mode falls back to EXACT; unlike most calls, this one applies even without a
        // loaded source.
        val exoPlayerSeekMode = when (mode ?: SeekMode.EXACT) {
            SeekMode.EXACT -> SeekParameters.EXACT
            SeekMode.NEXT_SYNC -> SeekParameters.NEXT_SYNC
            SeekMode.CLOSEST_SYNC -> SeekParameters.CLOSEST_SYNC
            SeekMode.PREVIOUS_SYNC -> SeekParameters.PREVIOUS_SYNC
        }

        exoPlayer.setSeekParameters(exoPlayerSeekMode)
    }
}
