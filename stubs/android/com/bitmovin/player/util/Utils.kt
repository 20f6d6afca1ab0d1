// Stand-in for the player SDK's utilities (the SDK is not served).
package com.bitmovin.player.util

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.InternalBitmovinPlayer
import com.bitmovin.player.ads.AdViewHandler
import com.bitmovin.player.ads.ProgressiveAdComponent
import com.bitmovin.player.ads.ProgressiveAdController
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.OfflineSession
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import android.provider.Settings
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer

object TimeUtils {
    @JvmStatic
    fun secondsToMillis(seconds: Double): Long = Math.round(seconds * 1000)

    @JvmStatic
    fun millisToSeconds(millis: Long): Double = millis / 1000.0

    @JvmStatic
    fun toMicros(millis: Long): Long = millis * 1000

    @JvmStatic
    fun toMicros(seconds: Double): Long = (seconds * 1_000_000).toLong()
}

fun Long.millisToSeconds(): Double = TimeUtils.millisToSeconds(this)

object EnvironmentUtils {
    /** The device's Android id, read through the player's context once the player is created. */
    var context: Context? = null

    fun getDeviceId(): String =
        context?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }.orEmpty()
}

/** Builds the ExoPlayer that ExoPlayerWrapper holds. */
interface PlayerBuilderFactory {
    fun createBuilder(context: Context, renderersFactory: RenderersFactory): SimpleExoPlayer.Builder
}

/** The media item of a source, limited to the given streams. */
object MediaItemFactory {
    fun create(item: SourceItem, streamKeys: List<StreamKey>?): MediaItem = MediaItem.Builder()
        .setUri(item.adaptiveSource!!.url)
        .setMimeType(when (item.type) {
            MediaSourceType.HLS -> MimeTypes.APPLICATION_M3U8
            MediaSourceType.DASH -> MimeTypes.APPLICATION_MPD
            MediaSourceType.SMOOTH -> MimeTypes.APPLICATION_SS
            null -> null
        })
        .setStreamKeys(streamKeys)
        .build()
}

/** Prepares a source with ExoPlayer's download helper, whose data is fetched on the main thread. */
class DownloadSession(private val context: Context) : OfflineSession {
    private var helper: DownloadHelper? = null
    private val prepared = CountDownLatch(1)
    private var fetched = false

    override fun prepare(mediaItem: MediaItem, mediaSource: MediaSource) {
        Handler(Looper.getMainLooper()).post {
            helper = DownloadHelper(
                mediaItem, mediaSource, DefaultTrackSelector.Parameters.getDefaults(context),
                DownloadHelper.getRendererCapabilities(DefaultRenderersFactory(context))
            ).apply {
                prepare(object : DownloadHelper.Callback {
                    override fun onPrepared(helper: DownloadHelper) {
                        fetched = true
                        prepared.countDown()
                    }

                    override fun onPrepareError(helper: DownloadHelper, e: IOException) = prepared.countDown()
                })
            }
        }
    }

    override fun fetchAssetData(timeoutSeconds: Double) = prepared.await((timeoutSeconds * 1000).toLong(), TimeUnit.MILLISECONDS) && fetched

    override fun downloadHelper() = helper

    override fun close() {
        helper?.let { Handler(Looper.getMainLooper()).post { it.release() } }
    }
}

/** Makes the download sessions of the offline parts. */
fun interface OfflineEngine {
    fun createSession(): OfflineSession
}

/** Makes the parts of a content's ads. */
internal class AdComponentFactory {
    fun createPlayer(context: Context) = InternalBitmovinPlayer(context)

    fun createAdViewHandler(context: Context, adsPlayer: InternalBitmovinPlayer, viewGroup: ViewGroup?) = AdViewHandler(context, adsPlayer, viewGroup)

    fun createProgressiveAdComponent() = ProgressiveAdComponent { player, events, time -> ProgressiveAdController(player, events, time) }
}

object OfflineEngineProvider {
    val engine = OfflineEngine { DownloadSession(EnvironmentUtils.context!!) }

    internal fun provide() = AdComponentFactory()

    @JvmStatic
    fun getPlayerBuilderFactory(): PlayerBuilderFactory = object : PlayerBuilderFactory {
        override fun createBuilder(context: Context, renderersFactory: RenderersFactory) =
            SimpleExoPlayer.Builder(context, renderersFactory)
    }
}
