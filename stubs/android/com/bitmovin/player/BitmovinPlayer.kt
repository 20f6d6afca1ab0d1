// Stand-in for the player SDK's player and player view (the SDK is not served), built on the SDK's own parts in the
// tree: the Koin wiring of DependencyModule, the event bus, ExoPlayerWrapper and ExoPlaybackController on ExoPlayer.
// A source plays only once the SDK's licence check grants the licence; without a key the licence server refuses,
// and the refusal comes as the licence ErrorEvent.
package com.bitmovin.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.widget.FrameLayout
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import java.util.concurrent.FutureTask

class BitmovinPlayer internal constructor(private val context: Context, configuration: PlayerConfiguration) {
    internal val core = createPlayerCore(context)
    private val handler = Handler(Looper.getMainLooper())
    private var sourceLoaded = false

    /** Publishes the playback time every second while a source plays. */
    private val ticker: Runnable = object : Runnable {
        override fun run() {
            if (isPlaying) core.eventRegistry.publish(TimeChangedEvent(currentTime))
            handler.postDelayed(this, 1000)
        }
    }

    val config: PlayerConfiguration get() = core.configService.configuration
    val isLive get() = core.playbackController.isLive
    val isPlaying get() = core.playbackController.isPlaying
    val currentTime get() = onMain { core.timeService.getCurrentTime() }
    val duration get() = onMain { core.timeService.getDuration() }
    val timeShift get() = onMain { core.timeService.getTimeShift() }
    val maxTimeShift get() = onMain { core.timeService.getMaxTimeShift() }

    /** Reads the player on its own thread, which any thread may ask for the times. */
    private fun <T> onMain(read: () -> T): T =
        if (Looper.myLooper() == handler.looper) read() else FutureTask(read).also { handler.post(it) }.get()

    init {
        core.configService.configuration = configuration
        core.playbackSession.start()
        handler.post(ticker)
    }

    fun addEventListener(listener: EventListener<*>) = core.eventRegistry.addListener(listener)

    fun removeEventListener(listener: EventListener<*>) = core.eventRegistry.removeListener(listener)

    /** Configures the source, then plays it once the licence is granted. */
    fun load(source: SourceItem) = load(SourceConfiguration().apply { sourceItems += source })

    /** Configures the sources and where playback starts, then plays the first once the licence is granted. */
    fun load(configuration: SourceConfiguration) {
        unload()
        core.configService.sourceConfiguration = configuration
        core.licenseStateProvider.whenGranted { startSource(configuration.firstSourceItem!!) }
    }

    /** Hands a configured source to the player; runs behind the licence check. */
    internal fun startSource(source: SourceItem) {
        val drm = source.drmConfigurations.firstOrNull()
        val item = MediaItem.Builder().setUri(source.adaptiveSource!!.url)
            .setDrmUuid(drm?.uuid).setDrmLicenseUri(drm?.licenseUrl).build()
        core.exoPlayer.prepare(DefaultMediaSourceFactory(context).createMediaSource(item))
        sourceLoaded = true
        core.eventRegistry.publish(SourceLoadEvent(source))
        core.eventRegistry.publish(SourceLoadedEvent(source))
    }

    fun unload() {
        if (!sourceLoaded) return
        sourceLoaded = false
        core.exoPlayer.stop()
        core.eventRegistry.publish(SourceUnloadedEvent())
    }

    fun play() = core.playbackController.play()

    fun pause() = core.playbackController.pause()

    fun seek(time: Double) = core.playbackController.seek(time)

    fun timeShift(offset: Double) = core.playbackController.timeShift(offset)

    fun destroy() {
        handler.removeCallbacks(ticker)
        unload()
        core.playbackSession.stop()
        core.exoPlayer.destroy()
    }
}

/** The view that shows a player's video; it passes the host's lifecycle on to the player. */
class BitmovinPlayerView(context: Context, configuration: PlayerConfiguration) : FrameLayout(context) {
    var player: BitmovinPlayer? = BitmovinPlayer(context, configuration)
        private set

    init {
        val surface = SurfaceView(context)
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        player!!.core.exoPlayer.setVideoSurfaceHolder(surface.holder)
    }

    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroy() {
        player?.destroy()
        player = null
    }
}
