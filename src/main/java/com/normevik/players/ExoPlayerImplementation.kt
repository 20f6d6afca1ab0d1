/*
 * Plays a stream URL through ExoPlayer behind the IPlayer interface and shows it in the activity's
 * PlayerView. setupPlayer must run before load, because load hands the new player to the view it
 * found. load releases any previous player, builds a new one with a media source picked from the
 * URL, and starts playback at an optional bookmark. Callbacks given to the add*Listener methods
 * are kept in lateinit fields and called by the player's event listener. A Handler loop repeats
 * the time-change callback every second while playback is active.
 */
package com.normevik.players

import android.net.Uri
import android.os.Handler
import android.view.ViewGroup
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.normevik.App
import com.normevik.R
import com.normevik.activities.VideoActivity
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.remote.retrofit.DevicesApi
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf
import java.util.UUID

class ExoPlayerImplementation : IPlayer, KoinComponent {

    /**
     * Koin passes this instance as a parameter when it resolves the preference service.
     */
    private val preferences: PreferenceService by inject { parametersOf(this) }
    private val devicesApi: DevicesApi by inject()

    private lateinit var player: ExoPlayer
    private lateinit var exoPlayerView: PlayerView

    /**
     * The update, ready and ended callbacks are lateinit, so each must be registered before the
     * matching player event arrives, or the call throws UninitializedPropertyAccessException.
     */
    private lateinit var updateUnit: () -> Unit
    private lateinit var readyUnit: () -> Unit
    override fun addTimeShiftedListener() {
    }

    private lateinit var endedUnit: () -> Unit
    override fun addPauseListener(unit: () -> Unit) {
    }

    override fun addPlayListener(unit: () -> Unit) {
    }

    override fun addSourceLoaderListener(unit: () -> Unit) {
    }
    override fun addSeekListener(unit: () -> Unit) {
    }

    override fun addStallStartedListener(unit: () -> Unit) {
    }

    override fun addStallEndedListener(unit: () -> Unit) {
    }
    override fun onStart() {}

    override fun onResume() {}

    override fun onDestroy() {}

    private val updateProgressAction: Runnable = object : Runnable {
        override fun run() {
            updateProgress()
        }
    }
    /**
     * Reset by load so the ready callback fires again for each new stream.
     */
    var lastState = 1

    override fun onChannelChange(channel: String) {
    }

    override fun onTitleChange(title: String) {
    }

    override fun isCurrentWindowSeekable() = 8

    /**
     * Removing pending posts first keeps at most one tick queued, even when state changes call
     * this repeatedly. Ticks repost every 1000 ms while the state is neither IDLE nor ENDED, so
     * reaching ENDED stops the loop.
     */
    private fun updateProgress() {
        handler.removeCallbacks(updateProgressAction)

        val playbackState = if (player == null) Player.STATE_IDLE else player!!.playbackState
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            updateUnit()
            handler.postDelayed(updateProgressAction, 1000)
        }
    }

    override fun setupPlayer(activity: VideoActivity): ViewGroup? {
        exoPlayerView = activity.findViewById(R.id.player_view)

        return null
    }

    override fun isLive(): Boolean {
        // Both checks return false before the first load, instead of touching an uninitialized
        // player.
        return if(::player.isInitialized) player.isCurrentWindowLive else false
    }

    override fun isPlaying(): Boolean {
        return if(::player.isInitialized) player.isPlaying else false
    }

    override fun getLiveDuration(): Int {
        return player.duration.toInt()
    }

    override fun getLivePosition(): Int {
        return player.currentPosition.toInt()
    }

    /**
     * Returns 0 before any load; ExoPlayer reports durations in milliseconds, truncated here to
     * Int.
     */
    override fun getVODDuration(): Int {
        return if(::player.isInitialized) player.duration.toInt() else 0
    }

    override fun getVODPosition(): Int {
        return if(::player.isInitialized) player.currentPosition.toInt() else 0
    }

    override fun addTimeChangeListener(unit: () -> Unit) {
        updateUnit = unit
    }

    override fun addReadyStateListener(unit: () -> Unit) {
        readyUnit = unit
    }

    override fun addEndedListener(unit: () -> Unit) {
        endedUnit = unit
    }

    /**
     * The Double is taken as milliseconds and truncated, so 1500.9 seeks to 1500 ms.
     */
    override fun seek(time: Double) {
        player?.seekTo(time.toLong())
    }

    override fun timeShift(time: Double) {
        player?.seekTo(time.toLong())
    }

    override fun play() {
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun addOnErrorLicenseListener(cb: () -> Unit) {
        refreshToken = cb
    }

    /**
     * Each key request carries the stored TOKEN_MEDIALIVE preference in the nv-application-data
     * header. The non-null assertions throw if that preference or the UUID is null.
     */
    private fun buildDrmSessionManager(uuid: UUID?, licenseUrl: String, multiSession: Boolean): DefaultDrmSessionManager {
        val dataSourceFactory = DefaultHttpDataSourceFactory(
            Util.getUserAgent(
            App.get()?.applicationContext!!,
            App.get()?.applicationContext!!.packageName
            )
        )
        val drmCallback =
            HttpMediaDrmCallback(licenseUrl, dataSourceFactory)

        // Enviamos el license-token
        drmCallback.setKeyRequestProperty("nv-application-data", preferences.getPreference(PreferenceService.TOKEN_MEDIALIVE)!!)
        val mediaDrm = FrameworkMediaDrm.newInstance(uuid!!)

        return DefaultDrmSessionManager(
            uuid,
            mediaDrm,
            drmCallback,
            null,
            multiSession
        )
    }

    /**
     * Sets up one complete playback session, and each call replaces the one before it.
     */
    override fun load(url: String, title: String?, token: String?, bookmark: Long?) {
        lastState = 1
        onStop()
        // onStop has just released the earlier instance, so a fresh player is built for every
        // load.
        player = SimpleExoPlayer.Builder(App.get()?.applicationContext!!).build()

        // Build the media source
        val mediaSource = buildMediaSource(url)

        // Full cycle of the player sequence
        player?.playWhenReady = true
        // The seek runs before prepare, and prepare passes resetPosition as false, so playback
        // starts at the bookmark in milliseconds, or at 0 when none is given.
        player?.seekTo(bookmark ?: 0)
        player?.prepare(mediaSource, false, false)

        player?.addListener(listener)

        // Show player on view
        exoPlayerView.player = player
    }

    override fun onPause() {
        if (::player.isInitialized) {
            player?.apply {
                playWhenReady = false
            }
        }
    }

    override fun onStop() {
        if (::player.isInitialized) {
            player.release()
        }
    }

    /**
     * The streaming format comes only from substrings of the URL. For example, "…/index.mpd"
     * becomes DASH with Widevine DRM and "…/Manifest.ism" becomes SmoothStreaming. A URL holding
     * both is treated as DASH because that check comes first, and anything else is treated as HLS.
     */
    private fun buildMediaSource(url: String): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(
            App.get()?.applicationContext!!,
            Util.getUserAgent(
            App.get()?.applicationContext!!,
                App.get()!!.getString(R.string.app_name)))

        val uri = Uri.parse(url)
        val type = when {
            url.indexOf(".mpd") >= 0 -> C.TYPE_DASH
            url.indexOf(".ism") >= 0 -> C.TYPE_SS
            else -> C.TYPE_HLS
        }

        return when (type) {
            C.TYPE_DASH -> {
                // DRM is set up only for DASH, with multi-session on.
                val drmSessionManager = buildDrmSessionManager(Util.getDrmUuid(C.WIDEVINE_UUID.toString()), "https://license.example/drm/widevine?token=:token", true)

                DashMediaSource.Factory(dataSourceFactory)
                    .setDrmSessionManager(drmSessionManager)
                    .createMediaSource(uri)
            }

            C.TYPE_SS -> {
                SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            }

            C.TYPE_HLS -> {
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            }

            C.TYPE_OTHER -> {
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            }

            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    /**
     * Called on source errors, so addOnErrorLicenseListener must be registered before playback
     * fails.
     */
    private lateinit var refreshToken: () -> Unit
    /**
     * The Handler binds to the looper of the thread that creates this object, and progress ticks
     * run there.
     */
    private val handler = Handler()

    private val listener: Player.EventListener = object : Player.EventListener {
        override fun onPlayerError(e: ExoPlaybackException) {
            e.printStackTrace()

            // Only source-type errors call the token-refresh callback; every error is still
            // printed.
            if (e.type == ExoPlaybackException.TYPE_SOURCE) {
                refreshToken()
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Since lastState is only ever set to READY here, READY → BUFFERING → READY calls
            // readyUnit once per load.
            if (playbackState == Player.STATE_READY && lastState != Player.STATE_READY) {
                lastState = Player.STATE_READY
                readyUnit()
            }
            if (playbackState == Player.STATE_ENDED) {
                // The player is released before the ended callback runs, and updateProgress then
                // sees ENDED and posts no further tick.
                player.release()
                endedUnit()
            }
            updateProgress()
            updateUnit()
        }

    }
}
