// Stand-in for the player SDK's player core types that its Koin wiring binds (the SDK is not served).
package com.bitmovin.player

import android.content.Context
import com.bitmovin.player.ads.AdsApi
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.LowLatencyApi
import com.bitmovin.player.api.VrApi
import com.bitmovin.player.buffer.impl.BufferMonitor
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.core.castplayback.CastPlaybackSession
import com.bitmovin.player.core.castplayer.CastPlayer
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.source.SourceState
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.hls.PlaybackController
import com.bitmovin.player.licensing.LicenseStateProvider
import com.bitmovin.player.modules.DependencyModule
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.PlayerLoadControl
import com.bitmovin.player.playback.bandwidth.PlayerBandwidthMeter
import com.bitmovin.player.playback.session.PlaybackSession
import com.bitmovin.player.util.EnvironmentUtils
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/** One player's parts, joined by the SDK's Koin wiring beside the load control and bandwidth meter of its player. */
internal fun createPlayerCore(context: Context): PlayerCore = koinApplication {
    EnvironmentUtils.context = context.applicationContext
    modules(module {
        single { context }
        single { PlayerLoadControl() }
        single { PlayerBandwidthMeter(get()) }
        DependencyModule(this)
    })
}.koin.get()

/** The configuration that a player was built with. */
class PlayerConfig(val configuration: PlayerConfiguration)

/** The parts of one player as the Koin wiring joins them. */
internal class PlayerCore(
    val eventRegistry: EventRegistry,
    val configService: ConfigService,
    val playerConfig: PlayerConfig,
    val exoPlayer: ExoPlayerWrapper,
    val playbackController: PlaybackController,
    val timeService: TimeService,
    val bufferMonitor: BufferMonitor,
    val licenseStateProvider: LicenseStateProvider,
    val playbackSession: PlaybackSession,
    val castPlaybackSession: CastPlaybackSession,
    val castPlayer: CastPlayer,
    val sourceState: SourceState,
    val adsApi: AdsApi,
    val bufferApi: BufferApi,
    val lowLatencyApi: LowLatencyApi,
    val vrApi: VrApi,
    val deficiencyService: DeficiencyService,
)
