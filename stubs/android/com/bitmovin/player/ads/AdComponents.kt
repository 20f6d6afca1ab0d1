// Stand-in for the player SDK's ad components (the SDK is not served). Progressive ads play on the content's ad
// player; ads from IMA would come from Google's ad servers, which are not rebuilt: the IMA loader reports each such
// ad as failed and the IMA player plays none.
package com.bitmovin.player.ads

import android.view.SurfaceView
import android.view.ViewGroup
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.InternalBitmovinPlayer
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.config.CompanionAdContainer
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.advertising.AdSourceType
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.hls.PlaybackController
import com.bitmovin.player.model.advertising.AdQuartile
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import android.content.Context
import android.os.Handler
import android.os.Looper

/** The ad player's own controls: an ad starts, an ad finishes. */
interface VideoAdPlayer {
    fun startAd()
    fun finishAd()
}

interface AdMediaListener {
    fun setScheduledAdItem(adItem: AdScheduleItem?)
}

/** The player configuration, as the ad parts read it. */
internal fun ConfigService.getPlayerConfig(): PlayerConfiguration = configuration

private fun AdScheduleItem.sourceType() = adItem.sources.firstOrNull()?.type

/** The loader of each kind of ad. */
class AdLoaderGroup(private val loaders: Map<AdSourceType, AdLoader>) : AdLoader {
    override fun loadAd(adItem: AdScheduleItem?) {
        adItem?.let { loaders[it.sourceType()]?.loadAd(it) }
    }

    override fun setErrorListener(errorHandler: AdErrorHandler?) = loaders.values.forEach { it.setErrorListener(errorHandler) }

    fun setAdErrorHandler(errorHandler: AdErrorHandler?) = setErrorListener(errorHandler)

    override fun release() = loaders.values.forEach { it.release() }
}

/** The player of each kind of ad; controls go to the one that plays. */
class AdPlayerGroup(private val players: Map<AdSourceType, AdPlayer>) : AdPlayer {
    private var current: AdPlayer? = null

    override fun playAd(adItem: AdScheduleItem) {
        current = players[adItem.sourceType()]?.also { it.playAd(adItem) }
    }

    override fun isAd() = current?.isAd() == true
    override fun play() { current?.play() }
    override fun pause() { current?.pause() }
    override fun skip() { current?.skip() }
    override fun release() = players.values.forEach { it.release() }
}

/** Shows the ad player's picture in the ad view group. */
class AdViewHandler(context: Context, adsPlayer: InternalBitmovinPlayer, viewGroup: ViewGroup?) {
    private val view = SurfaceView(context).also {
        adsPlayer.player.core.exoPlayer.setVideoSurfaceHolder(it.holder)
        viewGroup?.addView(it)
    }

    fun moveAdView(from: ViewGroup?, to: ViewGroup? = null) {
        from?.removeView(view)
        to?.addView(view)
    }

    fun destroy() = (view.parent as? ViewGroup)?.removeView(view)
}

object ImaSdkHelper {
    fun getImaSdkFactory(): ImaSdkFactory? = ImaSdkFactory.getInstance()

    fun createCompanionSlots(containers: List<CompanionAdContainer>): List<CompanionAdSlot> = containers.map { container ->
        ImaSdkFactory.getInstance().createCompanionAdSlot().apply {
            this.container = container.container
            setSize(container.width, container.height)
        }
    }
}

internal object AdLoaderFactory {
    fun createProgressiveAdLoader(): AdLoader = AdItemLoader()

    fun createImaAdLoader(context: Context, eventRegistry: EventRegistry, configService: ConfigService, timeService: TimeService, container: AdDisplayContainer?): AdLoader =
        object : AdLoader {
            private var errorHandler: AdErrorHandler? = null

            /** The answer comes later, as a request to an ad server's would. */
            override fun loadAd(adItem: AdScheduleItem?) {
                adItem ?: return
                adItem.state = AdItemState.LOADING
                Handler(Looper.getMainLooper()).post {
                    adItem.state = AdItemState.ERROR
                    errorHandler?.onAdError(adItem, IMA_UNAVAILABLE, "IMA ads need Google's ad servers, which are not reached here", adItem.timestamp)
                }
            }

            override fun setErrorListener(errorHandler: AdErrorHandler?) {
                this.errorHandler = errorHandler
            }

            override fun release() {}
        }

    const val IMA_UNAVAILABLE = 1101
}

/** Builds the controller that tells of a progressive ad's progress. */
internal fun interface ProgressiveAdComponent {
    fun create(adPlayer: BitmovinPlayer, eventRegistry: EventRegistry, timeService: TimeService): Any
}

internal object AdPlayerFactory {
    /** Pauses the content, plays the ad's media on the ad player, and plays the content on when the ad ends. */
    fun createProgressiveAdPlayer(
        adsPlayer: InternalBitmovinPlayer, eventRegistry: EventRegistry, timeService: TimeService, playbackService: PlaybackController, component: ProgressiveAdComponent,
    ): AdPlayer = object : AdPlayer {
        private val controller = component.create(adsPlayer.player, eventRegistry, timeService) as ProgressiveAdController
        private var current: AdScheduleItem? = null
        private var quartiles = 0

        init {
            adsPlayer.player.addEventListener(OnPlayingListener { current?.let(controller::startAdBreak) })
            adsPlayer.player.addEventListener(OnPlaybackFinishedListener { finish() })
            // Each quarter of the ad's duration that its playback time passes is a quartile.
            adsPlayer.player.addEventListener(OnTimeChangedListener { event ->
                val duration = adsPlayer.player.duration
                while (current != null && quartiles < 3 && duration > 0 && event.time >= duration * (quartiles + 1) / 4) {
                    controller.onAdQuartile(AdQuartile.values()[quartiles++])
                }
            })
        }

        private fun finish() {
            val item = current ?: return
            current = null
            controller.finishAdBreak(item)
            adsPlayer.unload()
            playbackService.play()
        }

        override fun playAd(adItem: AdScheduleItem) {
            current = adItem
            quartiles = 0
            playbackService.pause()
            adsPlayer.player.load(SourceItem(HLSSource(adItem.adItem.sources.first().tag)))
        }

        override fun isAd() = current != null
        override fun play() = adsPlayer.player.play()
        override fun pause() = adsPlayer.player.pause()
        override fun skip() = finish()
        override fun release() = adsPlayer.unload()
    }

    fun createImaAdPlayer(adsPlayer: InternalBitmovinPlayer, eventRegistry: EventRegistry, timeService: TimeService, playbackService: PlaybackController): AdPlayer =
        object : AdPlayer {
            override fun isAd() = false
            override fun play() {}
            override fun pause() {}
            override fun skip() {}
            override fun release() {}
            override fun playAd(adItem: AdScheduleItem) {}
        }
}
