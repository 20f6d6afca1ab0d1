// Stand-in for the player SDK's factories that DependencyModule calls (the SDK is not served). Each builds the
// in-tree class that it names where the build holds one, otherwise the small stand-in type beside it. The number of
// parts each takes is fixed by DependencyModule's calls; Koin hands them over by type.
package com.bitmovin.player.modules

import android.content.Context
import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.PlayerConfig
import com.bitmovin.player.PlayerCore
import com.bitmovin.player.ads.AdsApi
import com.bitmovin.player.ads.AdsController
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.buffer.impl.BufferController
import com.bitmovin.player.buffer.impl.BufferMonitor
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.cast.core.config.DefaultConfigProvider
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.core.PlayerModule
import com.bitmovin.player.core.ScteMetadataHandler
import com.bitmovin.player.core.caption.CaptionService
import com.bitmovin.player.core.cast.CastSession
import com.bitmovin.player.core.castplayback.CastPlaybackSession
import com.bitmovin.player.core.castplayer.CastPlayer
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.metadata.MetadataSource
import com.bitmovin.player.core.source.SourceBuilder
import com.bitmovin.player.core.source.SourceState
import com.bitmovin.player.drm.DrmTracker
import com.bitmovin.player.event.subscription.EventDispatcher
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.hls.ExoPlaybackController
import com.bitmovin.player.hls.PlaybackController
import com.bitmovin.player.licensing.LicenseRequester
import com.bitmovin.player.licensing.LicenseStateProvider
import com.bitmovin.player.offline.parser.ThumbnailParser
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.PlaybackComponent
import com.bitmovin.player.playback.PlayerLoadControl
import com.bitmovin.player.playback.bandwidth.PlayerBandwidthMeter
import com.bitmovin.player.playback.notification.PlaybackNotifier
import com.bitmovin.player.playback.session.PlaybackSession
import com.bitmovin.player.playback.session.media.definition.PlaybackSourceDefinition
import com.bitmovin.player.playback.trackselection.TrackSelectionConfig
import com.bitmovin.player.quality.audio.AudioQualitySelector
import com.bitmovin.player.quality.audio.LocalAudioQualityManager
import com.bitmovin.player.quality.video.FrameRateMonitor
import com.bitmovin.player.quality.video.LocalVideoQualityManager
import com.bitmovin.player.quality.video.VideoFrameRateProvider
import com.bitmovin.player.quality.video.VideoQualitySelector
import com.bitmovin.player.offline.parser.WebVttThumbnailParser
import com.bitmovin.player.thumbnails.ThumbnailLoader
import com.bitmovin.player.thumbnails.ThumbnailProvider
import com.bitmovin.player.thumbnails.ThumbnailSource
import com.bitmovin.player.thumbnails.ThumbnailTrackController
import com.bitmovin.player.util.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.bitmovin.player.util.PositionScheduler
import com.bitmovin.player.util.ScopeProvider
import com.bitmovin.player.util.SystemTimeProvider
import com.bitmovin.player.util.TimeProvider
import com.bitmovin.player.util.TimedScheduler
import com.bitmovin.player.vr.orientation.OrientationProvider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import java.io.IOException
import java.util.Timer

internal object LooperFactory {
    fun create(): Looper = Looper.getMainLooper()
}

internal object AssetManagerFactory {
    fun create(context: Context): AssetManager = context.assets
}

internal object HandlerFactory {
    fun create(looper: Looper) = Handler(looper)
}

/** Scopes on the main thread; blocking work on the IO threads. */
internal object ScopeProviderFactory {
    fun create(): ScopeProvider = object : ScopeProvider {
        override fun createScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        override fun dispatchers() = object : DispatcherProvider {
            override fun io() = Dispatchers.IO
        }
    }
}

/** The event bus of one player, delivering on the main thread. */
internal object EventRegistryFactory {
    fun create(): EventRegistry = EventDispatcher(Handler(Looper.getMainLooper()))
}

internal object ConfigServiceFactory {
    fun create(context: Context, eventRegistry: EventRegistry, handler: Handler, assetManager: AssetManager, scopeProvider: ScopeProvider): ConfigService =
        DefaultConfigProvider(context, eventRegistry)
}

internal object PlayerConfigFactory {
    fun create(context: Context, configService: ConfigService, eventRegistry: EventRegistry) = PlayerConfig(configService.configuration)
}

internal object BufferApiFactory {
    /**
     * An object with no members, so bufferMonitor goes unused and nothing here answers buffer
     * level queries, unlike the SDK's buffer API, which reports levels and takes target levels.
     */
    fun create(bufferMonitor: BufferMonitor): BufferApi = object : BufferApi {}
}

internal object LowLatencyApiFactory {
    /**
     * An object with no members, so timeService goes unused, unlike the SDK's low latency API,
     * which reports the latency and takes a target latency.
     */
    fun create(timeService: TimeService): LowLatencyApi = object : LowLatencyApi {}
}

internal object VrApiFactory {
    /**
     * An object with no members, so orientationProvider and handler go unused, unlike the SDK's VR
     * API, which controls the viewing direction of 360-degree video.
     */
    fun create(context: Context, orientationProvider: OrientationProvider, handler: Handler): VrApi = object : VrApi {}
}

internal object OrientationProviderFactory {
    fun create(context: Context, handler: Handler): OrientationProvider = object : OrientationProvider {}
}

internal object TrackSelectionFactoryFactory {
    /**
     * configService and bandwidthMeter are not read, so ExoPlayer's adaptive selection runs with
     * its default constants, unlike the SDK, whose adaptation settings in the configuration shape
     * the track choice.
     */
    fun create(configService: ConfigService, bandwidthMeter: PlayerBandwidthMeter): ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
}

internal object TrackSelectionConfigFactory {
    fun create(context: Context) = TrackSelectionConfig(context)
}

/** The one ExoPlayer of a player, tunnelled when the configuration asks for it. */
internal object ExoPlayerWrapperFactory {
    fun create(
        context: Context,
        handler: Handler,
        trackSelectionConfig: TrackSelectionConfig,
        loadControl: PlayerLoadControl,
        bandwidthMeter: PlayerBandwidthMeter,
        configService: ConfigService,
    ): ExoPlayerWrapper {
        trackSelectionConfig.setParameters(trackSelectionConfig.buildUponParameters().setTunnelingEnabled(configService.isTunnelingEnabled))
        return ExoPlayerWrapper(context, handler, trackSelectionConfig, loadControl, bandwidthMeter)
    }
}

internal object PlaybackComponentFactory {
    fun create(eventRegistry: EventRegistry, configService: ConfigService, exoPlayer: ExoPlayerWrapper, playbackController: PlaybackController, timeService: TimeService): PlaybackComponent =
        object : PlaybackComponent {}
}

internal object PlaybackNotifierFactory {
    fun create(context: Context, eventRegistry: EventRegistry, handler: Handler): PlaybackNotifier = object : PlaybackNotifier {}
}

internal object PlaybackSourceDefinitionFactory {
    fun create(playerConfig: PlayerConfig, context: Context, configService: ConfigService, handler: Handler): PlaybackSourceDefinition =
        object : PlaybackSourceDefinition {}
}

internal object PlayerCoreFactory {
    fun create(
        eventRegistry: EventRegistry, configService: ConfigService, playerConfig: PlayerConfig, exoPlayer: ExoPlayerWrapper,
        playbackController: PlaybackController, timeService: TimeService, bufferMonitor: BufferMonitor,
        licenseStateProvider: LicenseStateProvider, playbackSession: PlaybackSession, castPlaybackSession: CastPlaybackSession,
        castPlayer: CastPlayer, sourceState: SourceState, adsApi: AdsApi, bufferApi: BufferApi, lowLatencyApi: LowLatencyApi,
        vrApi: VrApi, deficiencyService: DeficiencyService,
    ) = PlayerCore(
        eventRegistry, configService, playerConfig, exoPlayer, playbackController, timeService, bufferMonitor, licenseStateProvider,
        playbackSession, castPlaybackSession, castPlayer, sourceState, adsApi, bufferApi, lowLatencyApi, vrApi, deficiencyService
    )
}

/** The parts that run while a source plays, started and stopped together. */
internal object PlaybackSessionFactory {
    fun create(
        eventRegistry: EventRegistry, configService: ConfigService, exoPlayer: ExoPlayerWrapper, trackSelectionConfig: TrackSelectionConfig,
        adsApi: AdsApi, playbackController: PlaybackController, timeService: TimeService,
        bufferMonitor: BufferMonitor, videoQualitySelector: VideoQualitySelector, audioQualitySelector: AudioQualitySelector,
        videoFrameRateProvider: VideoFrameRateProvider, playerModule: PlayerModule, drmTracker: DrmTracker, metadataSource: MetadataSource,
        thumbnailProvider: ThumbnailProvider, thumbnailSource: ThumbnailSource, captionService: CaptionService,
        playbackNotifier: PlaybackNotifier, playbackComponent: PlaybackComponent,
    ) = PlaybackSession(
        playbackController, bufferMonitor, adsApi, videoQualitySelector, audioQualitySelector, videoFrameRateProvider, playerModule, drmTracker,
        metadataSource, thumbnailProvider, thumbnailSource, captionService, playbackNotifier, playbackComponent
    )
}

internal object CastPlaybackSessionFactory {
    fun create(context: Context, eventRegistry: EventRegistry, configService: ConfigService, castSession: CastSession, castPlayer: CastPlayer, timeService: TimeService): CastPlaybackSession =
        object : CastPlaybackSession {}
}

internal object CastSessionFactory {
    fun create(context: Context, eventRegistry: EventRegistry, configService: ConfigService): CastSession = object : CastSession {}
}

internal object CastPlayerFactory {
    /**
     * An object with no members, so none of these arguments is used and nothing here plays on a
     * cast receiver, unlike the SDK, which can hand playback over to one.
     */
    fun create(
        context: Context, eventRegistry: EventRegistry, configService: ConfigService, castSession: CastSession, timeService: TimeService,
        handler: Handler, scopeProvider: ScopeProvider, timer: Timer, looper: Looper,
    ): CastPlayer = object : CastPlayer {}
}

internal object LicenseRequesterFactory {
    fun create(context: Context, configService: ConfigService, handler: Handler) = LicenseRequester(context, configService, handler)
}

internal object LicenseStateProviderFactory {
    fun create(context: Context, configService: ConfigService, eventRegistry: EventRegistry, licenseRequester: LicenseRequester) =
        LicenseStateProvider(eventRegistry, licenseRequester)
}

internal object SourceStateFactory {
    fun create(eventRegistry: EventRegistry, configService: ConfigService, exoPlayer: ExoPlayerWrapper, timeService: TimeService, playbackController: PlaybackController, handler: Handler): SourceState =
        object : SourceState {}
}

internal object SourceBuilderFactory {
    fun create(context: Context, configService: ConfigService, handler: Handler): SourceBuilder = object : SourceBuilder {}
}

/** The controller of local playback, on the player and times of [timeService]. */
internal object PlaybackControllerFactory {
    fun create(eventRegistry: EventRegistry, configService: ConfigService, deficiencyService: DeficiencyService, timeService: TimeService): PlaybackController =
        ExoPlaybackController(eventRegistry, configService, deficiencyService, timeService, (timeService as LocalTimeService).exoPlayer)
}

/** The buffer levels of local playback, on the player of [timeService]. */
internal object BufferMonitorFactory {
    fun create(eventRegistry: EventRegistry, timeService: TimeService, loadControl: PlayerLoadControl): BufferMonitor =
        (timeService as LocalTimeService).let { BufferController(eventRegistry, it.configService, it, it.exoPlayer, loadControl) }
}

internal object TimedSchedulerFactory {
    fun create(playerConfig: PlayerConfig): TimedScheduler<*> = PositionScheduler<Any>()
}

internal object PlayerModuleFactory {
    fun create(eventRegistry: EventRegistry, exoPlayer: ExoPlayerWrapper, timeService: TimeService, handler: Handler): PlayerModule =
        ScteMetadataHandler(handler, eventRegistry, exoPlayer, PositionScheduler(), timeService)
}

internal object CaptionServiceFactory {
    /**
     * An object with no members, so none of these arguments is used and nothing here loads or
     * shows subtitles, unlike the SDK, which renders the subtitle tracks of a source.
     */
    fun create(context: Context, eventRegistry: EventRegistry, configService: ConfigService, exoPlayer: ExoPlayerWrapper, handler: Handler, timeService: TimeService): CaptionService =
        object : CaptionService {}
}

internal object MetadataSourceFactory {
    fun create(eventRegistry: EventRegistry, exoPlayer: ExoPlayerWrapper, timeService: TimeService, handler: Handler): MetadataSource =
        object : MetadataSource {}
}

/** The video qualities of the local player. */
internal object VideoQualitySelectorFactory {
    fun create(eventRegistry: EventRegistry, configService: ConfigService, exoPlayer: ExoPlayerWrapper, trackSelectionConfig: TrackSelectionConfig): VideoQualitySelector =
        LocalVideoQualityManager(eventRegistry, configService, exoPlayer, trackSelectionConfig, AdaptiveTrackSelection.Factory())
}

/** The audio qualities of the local player. */
internal object AudioQualitySelectorFactory {
    fun create(eventRegistry: EventRegistry, configService: ConfigService, exoPlayer: ExoPlayerWrapper, trackSelectionConfig: TrackSelectionConfig, trackSelectionFactory: ExoTrackSelection.Factory): AudioQualitySelector =
        LocalAudioQualityManager(eventRegistry, configService, exoPlayer, trackSelectionConfig, trackSelectionFactory)
}

internal object VideoFrameRateProviderFactory {
    fun create(exoPlayer: ExoPlayerWrapper, eventRegistry: EventRegistry): VideoFrameRateProvider =
        FrameRateMonitor(exoPlayer, eventRegistry, SystemTimeProvider)
}

internal object ThumbnailParserFactory {
    fun create(context: Context, assetManager: AssetManager, handler: Handler): ThumbnailParser = WebVttThumbnailParser()
}

internal object ThumbnailProviderFactory {
    fun create(scopeProvider: ScopeProvider, eventRegistry: EventRegistry, deficiencyService: DeficiencyService, thumbnailSource: ThumbnailSource, configService: ConfigService, handler: Handler): ThumbnailProvider =
        ThumbnailTrackController(scopeProvider, eventRegistry, deficiencyService, thumbnailSource)
}

internal object ThumbnailSourceFactory {
    fun create(assetManager: AssetManager, scopeProvider: ScopeProvider, thumbnailParser: ThumbnailParser): ThumbnailSource =
        ThumbnailLoader(assetManager, scopeProvider, thumbnailParser)
}

internal object AdsApiFactory {
    fun create(context: Context, eventRegistry: EventRegistry, configService: ConfigService, timeService: TimeService, playbackController: PlaybackController, exoPlayer: ExoPlayerWrapper, handler: Handler): AdsApi =
        AdsController(context, eventRegistry, configService, timeService, playbackController)
}

internal object DrmTrackerFactory {
    fun create(eventRegistry: EventRegistry): DrmTracker = object : DrmTracker {}
}

internal object TimeProviderFactory {
    fun create(handler: Handler): TimeProvider = SystemTimeProvider
}

internal object TimerFactory {
    fun create() = Timer()
}

/** Errors become ErrorEvents on the bus. */
internal object DeficiencyServiceFactory {
    fun create(eventRegistry: EventRegistry): DeficiencyService = object : DeficiencyService {
        override val isEnabled = true

        override fun reportError(code: Int, exception: IOException?) =
            eventRegistry.publish(ErrorEvent(code, exception?.message))

        override fun reportError(code: Int, exception: Exception, message: String?) =
            eventRegistry.publish(ErrorEvent(code, message ?: exception.message))

        override fun emitWarning(warning: WarningEvent) = eventRegistry.publish(warning)
    }
}

/** The times of local playback, from the player's first window (seconds). */
internal object TimeServiceFactory {
    fun create(exoPlayer: ExoPlayerWrapper, configService: ConfigService): TimeService = LocalTimeService(exoPlayer, configService)
}

/** The times of local playback; the parts it reads from are handed on to the parts built beside it. */
internal class LocalTimeService(val exoPlayer: ExoPlayerWrapper, val configService: ConfigService) : TimeService {
    private fun window(): Timeline.Window? = exoPlayer.getCurrentTimeline().takeIf { it.windowCount > 0 }?.getWindow(0, Timeline.Window())

    private fun isLive() = window()?.isLive() == true

    /**
     * This is ExoPlayer's position converted to seconds, for live streams too, whereas the SDK
     * returns a Unix timestamp of the playback position for live streams.
     */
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
