/*
 * Registers the player's object graph in a Koin module. Each definition maps a type to a create
 * call whose arguments come from get(), and each get() is resolved by the parameter type of that
 * create function. Types declared with single share one lazily built instance per Koin container,
 * while factory definitions build a new object on every request. Resolution happens only when an
 * instance is first requested, so the order of these lines does not matter. However, any type a
 * create function needs must be registered in the container, or lookup fails at runtime rather
 * than at compile time.
 */
package com.bitmovin.player.modules

import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.PlayerConfig
import com.bitmovin.player.PlayerCore
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.ads.AdsApi
import com.bitmovin.player.buffer.impl.BufferMonitor
import com.bitmovin.player.core.caption.CaptionService
import com.bitmovin.player.core.cast.CastSession
import com.bitmovin.player.core.castplayback.CastPlaybackSession
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.core.castplayer.CastPlayer
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.drm.DrmTracker
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.hls.PlaybackController
import com.bitmovin.player.licensing.LicenseRequester
import com.bitmovin.player.licensing.LicenseStateProvider
import com.bitmovin.player.core.metadata.MetadataSource
import com.bitmovin.player.core.PlayerModule
import com.bitmovin.player.quality.audio.AudioQualitySelector
import com.bitmovin.player.quality.video.VideoFrameRateProvider
import com.bitmovin.player.quality.video.VideoQualitySelector
import com.bitmovin.player.core.source.SourceBuilder
import com.bitmovin.player.core.source.SourceState
import com.bitmovin.player.thumbnails.ThumbnailProvider
import com.bitmovin.player.thumbnails.ThumbnailSource
import com.bitmovin.player.offline.parser.ThumbnailParser
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.PlaybackComponent
import com.bitmovin.player.playback.notification.PlaybackNotifier
import com.bitmovin.player.playback.session.PlaybackSession
import com.bitmovin.player.playback.session.media.definition.PlaybackSourceDefinition
import com.bitmovin.player.playback.trackselection.TrackSelectionConfig
import com.bitmovin.player.util.ScopeProvider
import com.bitmovin.player.util.TimeProvider
import com.bitmovin.player.util.TimedScheduler
import com.bitmovin.player.vr.orientation.OrientationProvider
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import org.koin.core.module.Module
import java.util.Timer

/**
 * Implements the function type (Module) -> Unit, so DependencyModule(module) can be called to add
 * all of these definitions to an existing Koin Module.
 */
internal object DependencyModule : (Module) -> Unit {
    /**
     * with makes the Module the receiver, so single and factory register on it, and the expression
     * yields Unit.
     */
    override fun invoke(module: Module): Unit = with(module) {
        single<Looper> { LooperFactory.create() }
        single<AssetManager> { AssetManagerFactory.create(get()) }
        // As a single, one Handler is shared by every component that resolves Handler, so they all
        // post to the same instance.
        single<Handler> { HandlerFactory.create(get()) }
        single<ScopeProvider> { ScopeProviderFactory.create() }
        single<EventRegistry> { EventRegistryFactory.create() }
        single<ConfigService> { ConfigServiceFactory.create(get(), get(), get(), get(), get()) }
        single<DeficiencyService> { DeficiencyServiceFactory.create(get()) }
        single<VideoFrameRateProvider> { VideoFrameRateProviderFactory.create(get(), get()) }
        // This is the shared PlayerConfig. The parameterized factories below take their
        // PlayerConfig from the caller instead, so theirs may be a different object.
        single<PlayerConfig> { PlayerConfigFactory.create(get(), get(), get()) }
        single<BufferApi> { BufferApiFactory.create(get()) }
        single<LowLatencyApi> { LowLatencyApiFactory.create(get()) }
        single<VrApi> { VrApiFactory.create(get(), get(), get()) }
        // Registered under ExoPlayer's ExoTrackSelection.Factory interface, so consumers must
        // request that exact type to receive it.
        single<ExoTrackSelection.Factory> { TrackSelectionFactoryFactory.create(get(), get()) }
        single<TrackSelectionConfig> { TrackSelectionConfigFactory.create(get()) }
        single<PlaybackComponent> { PlaybackComponentFactory.create(get(), get(), get(), get(), get()) }
        single<PlaybackNotifier> { PlaybackNotifierFactory.create(get(), get(), get()) }
        single<ExoPlayerWrapper> { ExoPlayerWrapperFactory.create(get(), get(), get(), get(), get(), get()) }
        // The caller must supply a PlayerConfig through parametersOf when requesting this type.
        // Only the other three arguments come from the container, and every request builds a new
        // PlaybackSourceDefinition.
        factory<PlaybackSourceDefinition> { (p: PlayerConfig) -> PlaybackSourceDefinitionFactory.create(p, get(), get(), get()) }
        // First access to PlayerCore also builds any of its seventeen injected singletons that do
        // not exist yet. The whole creation cost therefore falls on whichever caller asks first.
        single<PlayerCore> { PlayerCoreFactory.create(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        // The same lazy rule applies here with nineteen arguments. A cycle between these
        // definitions would surface only when this instance is first resolved.
        single<PlaybackSession> { PlaybackSessionFactory.create(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        single<CastPlaybackSession> { CastPlaybackSessionFactory.create(get(), get(), get(), get(), get(), get()) }
        single<TimeService> { TimeServiceFactory.create(get(), get()) }
        single<LicenseStateProvider> { LicenseStateProviderFactory.create(get(), get(), get(), get()) }
        single<SourceState> { SourceStateFactory.create(get(), get(), get(), get(), get(), get()) }
        single<PlaybackController> { PlaybackControllerFactory.create(get(), get(), get(), get()) }
        // Registered under the star-projected type, so lookups must ask for TimedScheduler<*>.
        // Like the PlaybackSourceDefinition factory, it requires a caller-supplied PlayerConfig
        // and returns a new scheduler each time.
        factory<TimedScheduler<*>> { (p: PlayerConfig) -> TimedSchedulerFactory.create(p) }
        single<PlayerModule> { PlayerModuleFactory.create(get(), get(), get(), get()) }
        single<CaptionService> { CaptionServiceFactory.create(get(), get(), get(), get(), get(), get()) }
        single<VideoQualitySelector> { VideoQualitySelectorFactory.create(get(), get(), get(), get()) }
        single<MetadataSource> { MetadataSourceFactory.create(get(), get(), get(), get()) }
        single<AudioQualitySelector> { AudioQualitySelectorFactory.create(get(), get(), get(), get(), get()) }
        single<BufferMonitor> { BufferMonitorFactory.create(get(), get(), get()) }
        single<ThumbnailParser> { ThumbnailParserFactory.create(get(), get(), get()) }
        single<ThumbnailProvider> { ThumbnailProviderFactory.create(get(), get(), get(), get(), get(), get()) }
        single<ThumbnailSource> { ThumbnailSourceFactory.create(get(), get(), get()) }
        single<CastSession> { CastSessionFactory.create(get(), get(), get()) }
        single<OrientationProvider> { OrientationProviderFactory.create(get(), get()) }
        single<CastPlayer> { CastPlayerFactory.create(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        single<AdsApi> { AdsApiFactory.create(get(), get(), get(), get(), get(), get(), get()) }
        single<DrmTracker> { DrmTrackerFactory.create(get()) }
        single<TimeProvider> { TimeProviderFactory.create(get()) }
        // Each request receives its own java.util.Timer, and therefore its own background thread,
        // rather than sharing one timer.
        factory<Timer> { TimerFactory.create() }
        // factory, not single: every request gets a new SourceBuilder, while any singletons passed
        // into it are still the shared instances.
        factory<SourceBuilder> { SourceBuilderFactory.create(get(), get(), get()) }
        // Each request constructs a new LicenseRequester, built from its three resolved
        // dependencies.
        factory<LicenseRequester> { LicenseRequesterFactory.create(get(), get(), get()) }
    }
}
