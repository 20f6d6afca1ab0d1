/*
 * Wraps a Bitmovin player behind the IPlayer contract. setupPlayer builds the view and binds the
 * player field, the add* methods forward player events to caller callbacks, and load builds an HLS
 * or DASH source, with Widevine DRM when a token is given, and starts it at a bookmark. Position
 * and duration getters and seek inputs use milliseconds, while the player works in seconds. A
 * Youbora plugin is created on the first load and signalled on source load, on time shifts and on
 * each later load. setupPlayer must run before any other member, since the player and view fields
 * are lateinit.
 */
package com.normevik.players

import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.StallEndedEvent
import com.bitmovin.player.api.event.data.StallStartedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.data.TimeShiftedEvent
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnSeekListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnStallEndedListener
import com.bitmovin.player.api.event.listener.OnStallStartedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.api.event.listener.OnTimeShiftedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.DASHSource
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.npaw.youbora.lib6.bitmovin.BitmovinAdapter
import com.npaw.youbora.lib6.plugin.Options
import com.npaw.youbora.lib6.plugin.Plugin
import com.normevik.App
import com.normevik.R
import com.normevik.activities.VideoActivity
import com.normevik.platform.PreferenceService
import java.net.URLEncoder
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class BitmovinImplementation : IPlayer, KoinComponent {
    private val preferences: PreferenceService by inject{parametersOf(this)}

    private lateinit var bitmovinPlayerView: BitmovinPlayerView
    private lateinit var player: BitmovinPlayer
    private var isJoining = true

    /**
     * Set by timeShift and cleared by the next time-shifted event, so only shifts started through
     * timeShift report a seek end to Youbora.
     */
    private var isSeeking = false
    /**
     * Counts error-driven rebuilds; only onChannelChange resets it.
     */
    private var retries = 0

    private lateinit var activity: VideoActivity

    /**
     * Last load arguments, kept so an error rebuild can replay the same load.
     */
    private var url = ""
    private var title = ""
    private var token: String? = ""
    private var bookmark: Long? = 0

    //Youbora
    private var youboraPlugin: Plugin? = null
    private var youboraOptions = Options()
    /**
     * Holds a placeholder until setupPlayer stores the real activity; the plugin takes whatever
     * value is here when loadYoubora first creates it.
     */
    private var youboraActivity: VideoActivity = VideoActivity()


    /**
     * Each add*Listener method attaches to the player that is current at call time, so a later
     * rebuild in setupPlayer leaves these registrations on the destroyed player.
     */
    override fun addTimeChangeListener(cb: () -> Unit) {
        player.addEventListener(object : OnTimeChangedListener {
            override fun onTimeChanged(event: TimeChangedEvent?) {
                cb()
            }

        })
    }

    override fun addSourceLoaderListener(cb: () -> Unit) {
        player.addEventListener(object : OnSourceLoadedListener {
            override fun onSourceLoaded(sourceLoadedEvent: SourceLoadedEvent?) {
                if (isJoining) {
                    // Youbora is told a view has started before the caller's callback runs.
                    this@BitmovinImplementation.youboraPlugin?.adapter?.fireStart()
                }
                cb()
            }
        })
    }

    override fun addReadyStateListener(cb: () -> Unit) {
        player.addEventListener(object : OnReadyListener {
            override fun onReady(readyEvent: ReadyEvent?) {
                // Playback starts as soon as the player is ready, before the callback runs.
                player.play()

                cb()
            }

        })
    }

    override fun addPlayListener(cb: () -> Unit) {
        player.addEventListener(object : OnPlayListener {
            override fun onPlay(event: PlayEvent?) {
                cb()
            }

        })
    }

    override fun addPauseListener(cb: () -> Unit) {
        player.addEventListener(object : OnPausedListener {
            override fun onPaused(event: PausedEvent?) {
                cb()
            }

        })
    }

    override fun addStallEndedListener(cb: () -> Unit) {
        player.addEventListener(object : OnStallEndedListener {
            override fun onStallEnded(event: StallEndedEvent?) {
                cb()
            }

        })
    }

    override fun addStallStartedListener(cb: () -> Unit) {
        player.addEventListener(object : OnStallStartedListener {
            override fun onStallStarted(event: StallStartedEvent?) {
                cb()
            }

        })
    }

    override fun addSeekListener(cb: () -> Unit) {
        player.addEventListener(object : OnSeekListener {
            override fun onSeek(event: SeekEvent?) {
                cb()
            }

        })
    }

    override fun addEndedListener(cb: () -> Unit) {
        player.addEventListener(object : OnPlaybackFinishedListener {
            override fun onPlaybackFinished(event: PlaybackFinishedEvent?) {
                cb()
            }

        })
    }

    override fun addTimeShiftedListener() {
        player.addEventListener(object : OnTimeShiftedListener {
            override fun onTimeShifted(seekEvent: TimeShiftedEvent?) {
                // Shifts not begun through timeShift leave isSeeking false and send nothing to
                // Youbora.
                if (isSeeking) {
                    this@BitmovinImplementation.youboraPlugin?.adapter?.fireSeekEnd()
                    isSeeking = false
                }
            }
        })
    }

    /**
     * Accepts the callback but never registers it.
     */
    override fun addOnErrorLicenseListener(unit: () -> Unit) {}

    override fun setupPlayer(activity: VideoActivity): ViewGroup {
        val playerView = BitmovinPlayerView(activity, PlayerConfiguration())
        this.activity = activity

        // Hides the player's built-in controls.
        playerView.player?.config?.styleConfiguration?.uiEnabled = false

        // On error 1020 rebuild the player view and reload the current source, up to a limited number of retries
        playerView.player?.addEventListener(object : OnErrorListener {
            override fun onError(event: ErrorEvent?) {
                // A null event is ignored. The retry check passes while retries is 0 through 10,
                // so at most eleven rebuilds run before the error is left alone.
                event?.let {
                    // The count goes on across rebuilds; a channel change starts it over.
                    if (it.code == 1020 && retries <= 10 ) {
                        (bitmovinPlayerView.parent as ViewGroup).removeView(bitmovinPlayerView)
                        // The old view is detached from its parent before it is destroyed; the
                        // cast assumes it still sits in a ViewGroup.
                        bitmovinPlayerView.onDestroy()

                        // The recursive setupPlayer call creates a fresh view with its own error
                        // listener and rebinds bitmovinPlayerView and player; index 0 places the
                        // new view beneath the container's other children.
                        this@BitmovinImplementation.activity
                            .findViewById<RelativeLayout>(R.id.controlContainerParent)
                            .addView(
                                setupPlayer(this@BitmovinImplementation.activity),
                                0
                            )

                        // Reads the field after setupPlayer has replaced it, so the activity
                        // receives the new view.
                        this@BitmovinImplementation.activity.playerView = bitmovinPlayerView
                        this@BitmovinImplementation.activity.setPlayerLayout()
                        this@BitmovinImplementation.activity.addPlayerListener()
                        this@BitmovinImplementation.retries++
                        load(this@BitmovinImplementation.url, this@BitmovinImplementation.title, this@BitmovinImplementation.token, this@BitmovinImplementation.bookmark)
                    }
                }
            }

        })

        playerView.setBackgroundColor(Color.BLACK)

        bitmovinPlayerView = playerView
        // player is rebound only when the view exposes one; otherwise it keeps its previous value,
        // or stays uninitialised on first setup.
        bitmovinPlayerView.player?.let {
            player = it
        }
        youboraActivity = activity

        return bitmovinPlayerView
    }

    override fun isLive(): Boolean {
        return player?.isLive ?: false
    }

    override fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    override fun getLiveDuration(): Int {
        // maxTimeShift is a negative offset in seconds, so negating it gives a positive window:
        // -120 s gives 120000 ms.
        return (-player!!.maxTimeShift * 1000).toInt()
    }

    override fun getLivePosition(): Int {
        // Zero at the live edge and negative behind it: a 30 s lag gives -30000.
        return (player.timeShift * 1000).toInt()
    }

    override fun getVODDuration(): Int {
        return (player.duration * 1000).toInt()
    }

    override fun getVODPosition(): Int {
        return (player.currentTime * 1000).toInt()
    }

    override fun isCurrentWindowSeekable(): Int {
        return 0
    }

    override fun seek(time: Double) {
        // Input is in milliseconds: 45000 seeks to 45 s.
        player!!.seek(time / 1000)
    }

    override fun timeShift(time: Double) {
        // Also in milliseconds. The Youbora seek begins here, and isSeeking lets the next
        // time-shifted event close it.
        player!!.timeShift(time / 1000)
        this.youboraPlugin?.adapter?.fireSeekBegin()
        isSeeking =true
    }

    override fun play() {
        player.play()
    }

    override fun pause() {
        player.pause()
    }

    override fun onStart() {
        bitmovinPlayerView.onStart()
    }

    override fun onResume() {
        bitmovinPlayerView.onResume()
    }

    override fun onPause() {
        bitmovinPlayerView.onPause()
    }

    override fun onStop() {
        bitmovinPlayerView.onStop()
    }

    override fun onDestroy() {
        bitmovinPlayerView.onDestroy()
    }

    override fun onTitleChange(title: String) {
        // Changes only the options object in use; the first load replaces that object, so values
        // set before it are lost.
        youboraOptions.program = title
    }

    override fun onChannelChange(channel: String) {
        retries = 0
        // The next load overwrites contentTitle with the load's title, so this value lasts only
        // until then.
        youboraOptions.contentTitle = channel
    }

    /**
     * Stores the arguments first so the error rebuild can call load again with the same values; a
     * null title is kept as an empty string.
     */
    override fun load(url: String, title: String?, token: String?, bookmark: Long?) {
        this.url = url
        this.title = title ?: ""
        this.token = token
        this.bookmark = bookmark

        // The source starts at the bookmark (milliseconds), or at 0 without one.
        player.load(SourceConfiguration().apply {
            sourceItems += getNewConfiguration(this@BitmovinImplementation.url, token, title)
            // Dividing by 1000.0 keeps fractions: a 90500 ms bookmark starts at 90.5 s.
            startOffset = (bookmark ?: 0) / 1000.0
        })
    }

    /**
     * As a side effect this also restarts the Youbora session, so each load reports a new view.
     */
    private fun getNewConfiguration(url: String, token: String?, title: String?): SourceItem {

        loadYoubora(title)

        // The choice rests only on .m3u8 appearing anywhere in the URL, query string included;
        // every other URL, such as one ending in .mpd, is treated as DASH.
        val sourceItem: SourceItem = if (url.contains(".m3u8")) {
            SourceItem(HLSSource(url))
        } else {
            SourceItem(DASHSource(url))
        }

        // A null or empty token yields a source without DRM.
        if (!token.isNullOrEmpty()) {

            // The token is URL-encoded before it replaces the :token placeholder in the license
            // address, so reserved characters survive in the query.
            val encodedToken = URLEncoder.encode(token, "utf-8")

            val drmConfiguration: DRMConfiguration = DRMConfiguration.Builder()
                .uuid(WidevineConfiguration.UUID)
                .licenseUrl(
                    "https://license.example/RTEFacade/widevinedrm?token=:token".replace(
                        ":token",
                        encodedToken
                    )
                )
                .build()
            sourceItem.addDRMConfiguration(drmConfiguration)
        }

        return sourceItem
    }

    private fun loadYoubora(title: String?) {
        // A second or later load ends the previous Youbora view instead of building a new plugin,
        // so the existing adapter and options are kept.
        if (youboraPlugin != null) {
            youboraPlugin?.fireStop()
        } else {
            // Fresh options drop any title or program set earlier through onTitleChange or
            // onChannelChange.
            youboraOptions = Options()
            // The username is set only when the ID preference exists.
            val idPreference = preferences.getPreference("ID")
            idPreference?.let { id ->
                youboraOptions.username = id
            }
            youboraOptions.accountCode = "YOUBORA_ACCOUNT_CODE"

            youboraPlugin = Plugin(youboraOptions, App.get()?.applicationContext)
            youboraPlugin?.let {
                it.activity = youboraActivity
                // The adapter is bound to whichever player is current at the first load.
                it.adapter = BitmovinAdapter(player)
            }
        }
        // Runs on every load, after any fireStop, so the next view carries this title.
        youboraOptions.contentTitle = title
    }
}
