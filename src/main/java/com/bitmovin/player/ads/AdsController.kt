/*
 * Manages the ad components of the player around the life of each source. start() subscribes to
 * source load, source unload, ad break finished and playback finished events. A source load turns
 * scheduling on and schedules any configured ad items. A source unload turns scheduling off and
 * releases the ad components. The loader, player, scheduler and view handler are lateinit and are
 * built together in initializeAds. isAdsReady guards every read of them, and the player-facing API
 * passes calls to adPlayer or the internal player only once that state holds.
 */
package com.bitmovin.player.ads

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdErrorEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.InternalBitmovinPlayer
import com.bitmovin.player.BitmovinVideoAdPlayer
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.hls.PlaybackController
import com.bitmovin.player.util.AdComponentFactory
import com.bitmovin.player.util.OfflineEngineProvider
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer

internal class AdsController(
    private val adContext: Context,
    private val eventEmitter: EventRegistry,
    private val configService: ConfigService,
    private val timeService: TimeService,
    private val playbackService: PlaybackController,
) : PlayerComponent(), AdsApi {

    private var adDisplayContainer: AdDisplayContainer? = null
    private var adViewGroup: ViewGroup? = null
    private var player: InternalBitmovinPlayer? = null
    private var scheduleEnabled: Boolean = false

    private lateinit var adLoader: AdLoader
    private lateinit var adPlayer: AdPlayer
    private lateinit var adScheduler: AdScheduler
    private lateinit var adViewHandler: AdViewHandler

    private val engineProvider: AdComponentFactory = OfflineEngineProvider.provide()
    /**
     * Publishes an AdErrorEvent for each reported ad error, taking the ad item from the schedule
     * item when there is one and passing null otherwise.
     */
    private val adErrorHandler = AdErrorHandler { adScheduleItem, code, message,
            adConfiguration ->
        val adBreak = adScheduleItem?.let {
            adScheduleItem.getAdItem()
        }
        eventEmitter.publish(AdErrorEvent(adBreak, code, message, adConfiguration))
    }

    /**
     * True only after initializeAds has assigned player and while the component is started;
     * checking it first keeps the lateinit fields from being read before they are set, which would
     * throw.
     */
    private val isAdsReady get() = isStarted() && player != null

    /**
     * Buffer lengths read as 0.0 while no ad player exists.
     */
    override val audioBufferLength: Double
        get() = player?.audioBufferLength ?: 0.0

    override val videoBufferLength: Double
        get() = player?.videoBufferLength ?: 0.0

    override var volume: Int
        get() = player?.volume ?: 0
        set(value) {
            player?.volume = value
        }

    /**
     * Returns false before the ads are initialized rather than touching the uninitialized
     * adPlayer.
     */
    override fun isAd(): Boolean {
        if (isAdsReady) {
            return adPlayer.isAd()
        }
        return false
    }

    override val isMuted: Boolean
        get() = player?.isMuted ?: false

    override val isPaused: Boolean
        get() = player?.isPaused ?: false

    override val isPlaying: Boolean
        get() = player?.isPlaying ?: false

    override fun mute() {
        player?.mute()
    }

    override fun pause() {
        if (isAdsReady) {
            return adPlayer.pause()
        }
    }

    override fun play() {
        if (isAdsReady) {
            return adPlayer.play()
        }
    }

    /**
     * Acts only between a source load and its unload; outside that window the item is dropped
     * without notice, and initializeAds builds the components only on the first call.
     */
    override fun scheduleAd(adItem: AdItem) {
        if (scheduleEnabled) {
            initializeAds()
            adScheduler.schedule(AdScheduleItem(adItem))
        }
    }

    /**
     * When ready, the live ad view moves from the old group to the new one; the group is stored
     * either way, so a later initializeAds attaches to it.
     */
    override fun setAdViewGroup(viewGroup: ViewGroup?) {
        if (isAdsReady) {
            adViewHandler.moveAdView(adViewGroup, viewGroup)
        }
        adViewGroup = viewGroup
        adDisplayContainer?.adContainer = viewGroup
    }

    override fun skipAd() {
        if (isAdsReady) {
            return adPlayer.skip()
        }
    }

    /**
     * The event handlers each return early unless the component is started.
     */
    override fun start() {
        super.start()
        eventEmitter.subscribe(SourceLoadEvent::class, this::onSourceLoad)
        eventEmitter.subscribe(SourceUnloadedEvent::class, this::onSourceUnloaded)
        eventEmitter.subscribe(AdBreakFinishedEvent::class, this::onAdBreakFinished)
        eventEmitter.subscribe(PlaybackFinishedEvent::class, this::onPlaybackFinished)
    }

    /**
     * releaseAds runs before super.stop because it does nothing unless isAdsReady, which depends
     * on isStarted().
     */
    override fun stop() {
        eventEmitter.unsubscribe(SourceLoadEvent::class, this::onSourceLoad)
        eventEmitter.unsubscribe(SourceUnloadedEvent::class, this::onSourceUnloaded)
        eventEmitter.unsubscribe(AdBreakFinishedEvent::class, this::onAdBreakFinished)
        eventEmitter.unsubscribe(PlaybackFinishedEvent::class, this::onPlaybackFinished)

        releaseAds()
        super.stop()
    }

    override fun unmute() {
        player?.unmute()
    }

    /**
     * The early return makes repeated calls from scheduleAd and scheduleAdItems harmless; player
     * is assigned last, so isAdsReady turns true only after every lateinit field is set.
     */
    private fun initializeAds() {
        if (isAdsReady) return

        val config = configService.getPlayerConfig()
        val companionAds = config.advertisingConfiguration?.companionAdContainers
        val adsPlayer = engineProvider.createPlayer(adContext)

        adViewHandler = engineProvider.createAdViewHandler(adContext, adsPlayer, adViewGroup)

        // The container stays null when the IMA factory is unavailable, and the IMA loader then
        // receives null.
        adDisplayContainer = ImaSdkHelper.getImaSdkFactory()?.createAdDisplayContainer()?.apply {
            adViewGroup?.let {
                adContainer = it
            }
            companionAds?.let {
                this.companionSlots = ImaSdkHelper.createCompanionSlots(it)
            }
            player = BitmovinVideoAdPlayer(adsPlayer)
        }
        // Built after adDisplayContainer, because createAdLoaders hands that container to the IMA
        // loader.
        adLoader = AdLoaderGroup(createAdLoaders())
            .apply { setAdErrorHandler(adErrorHandler) }
        adPlayer = AdPlayerGroup(createAdPlayers(adsPlayer))

        adScheduler = AdSchedulerImpl(
            eventEmitter = eventEmitter,
            timeService = timeService,
            playbackService = playbackService,
            adLoader = adLoader,
            adPlayer = adPlayer
        )

        player = adsPlayer
    }

    /**
     * Groups are released before the container and player are destroyed; nulling player makes
     * isAdsReady false, so the next initializeAds rebuilds everything.
     */
    private fun releaseAds() {
        if (!isAdsReady) {
            return
        }
        adLoader.release()
        adScheduler.release()
        adPlayer.release()
        adDisplayContainer?.destroy()
        adDisplayContainer = null
        player?.destroy()
        player = null
        // Detach the ad view from the current view group
        adViewHandler.moveAdView(adViewGroup)
        // Destroyed only after the ad view has been detached by the call above.
        adViewHandler.destroy()
    }

    /**
     * takeIf turns an empty schedule into null, so sources without configured ads create no ad
     * components; for example, a schedule of three items creates three AdScheduleItems, scheduled
     * in list order.
     */
    private fun scheduleAdItems() {
        val adItems = configService.getPlayerConfig()
            .advertisingConfiguration?.schedule?.takeIf { it.isNotEmpty() }
        adItems?.let {
            initializeAds()

            val adBreaks = adItems.map { adItem -> AdScheduleItem(adItem) }
            adBreaks.forEach { adScheduleItem ->
                adScheduler.schedule(adScheduleItem)
            }
        }
    }

    private fun onSourceLoad(event: SourceLoadEvent) {
        if (!isStarted()) return

        scheduleEnabled = true
        scheduleAdItems()
    }

    /**
     * Scheduling is disabled before the release, so later scheduleAd calls for this source are
     * ignored.
     */
    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        if (!isStarted()) return

        scheduleEnabled = false
        releaseAds()
    }

    /**
     * The null-safe call does nothing if ads were never initialized.
     */
    private fun onAdBreakFinished(event: AdBreakFinishedEvent) {
        if (!isStarted()) return

        player?.unload()
    }

    private fun onPlaybackFinished(event: PlaybackFinishedEvent) {
        if (!isStarted()) return

        player?.handlePlaybackFinished()
    }

    /**
     * One loader per source type, progressive and IMA.
     */
    private fun createAdLoaders(): Map<AdSourceType, AdLoader> {
        return mapOf(
            AdSourceType.PROGRESSIVE to AdLoaderFactory.createProgressiveAdLoader(),
            AdSourceType.IMA to
                AdLoaderFactory.createImaAdLoader(adContext, eventEmitter, configService, timeService, adDisplayContainer)
        )
    }

    /**
     * Both ad players share the same internal player, event registry and services; only the
     * progressive player gets an extra engine component.
     */
    private fun createAdPlayers(player: InternalBitmovinPlayer): Map<AdSourceType, AdPlayer> {
        return mapOf(
            AdSourceType.PROGRESSIVE to AdPlayerFactory.createProgressiveAdPlayer(
                player,
                eventEmitter,
                timeService,
                playbackService,
                engineProvider.createProgressiveAdComponent()
            ),
            AdSourceType.IMA to AdPlayerFactory.createImaAdPlayer(player, eventEmitter, timeService, playbackService)
        )
    }
}
