/*
 * Adapts the VOPlayer library to the IPlayer interface that VideoActivity drives. setupPlayer
 * creates the surface view and the player, and it must run first because both fields are lateinit.
 * load resets the player, reattaches the view and starts asynchronous preparation. The prepared
 * callback registered through addReadyStateListener then starts playback. Time, seek and end
 * events are forwarded to caller callbacks, and several interface hooks have empty bodies.
 */
package com.normevik.players

import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import com.normevik.App
import com.normevik.activities.VideoActivity
import com.telvanex.voplayer.VOPlayer
import com.telvanex.voplayer.VOSurfaceView

class VOPlayerImplementation: IPlayer {

    /**
     * Assigned only in setupPlayer; any method that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var player: VOPlayer
    private lateinit var voView: VOSurfaceView

    override fun setupPlayer(activity: VideoActivity): ViewGroup {
        voView = VOSurfaceView(activity)
        voView.setBackgroundColor(Color.BLACK)

        player = VOPlayer(activity)
        player.setVideoView(voView)
        return voView
    }

    override fun isLive(): Boolean {
        val sessionMetaData = player.getPlaybackSessionReport()
        // A null session report, or any session_type other than exactly "LIVE", yields false.
        return sessionMetaData?.getValue("session_type") == "LIVE"
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    override fun getLiveDuration(): Int {
        return player.currentBufferLevel
    }

    override fun getLivePosition(): Int {
        return player.duration
    }

    override fun getVODDuration(): Int {
        return player.duration
    }

    override fun getVODPosition(): Int {
        return player.currentPosition
    }

    override fun isCurrentWindowSeekable(): Int {
        return 0
    }

    override fun addTimeChangeListener(cb: () -> Unit) {
        // Every information event, whatever its three arguments, triggers cb, and the lambda
        // answers true to the player.
        player.setOnInformationListener { _, _, _ ->
            cb()
            true
        }
    }

    override fun addReadyStateListener(cb: () -> Unit) {
        player.setOnPreparedListener(object : VOPlayer.OnPreparedListener {
            override fun onPrepared(player: VOPlayer) {
                // The qualified this@ reaches the field because the parameter named player shadows
                // it; playback starts automatically, before cb runs.
                this@VOPlayerImplementation.player.start()
                cb()
            }
        })
    }

    override fun addEndedListener(cb: () -> Unit) {
        player.setOnCompletionListener { cb() }
    }

    override fun addSeekListener(cb: () -> Unit) {
        player.setOnSeekCompleteListener { cb() }
    }

    override fun onTitleChange(title: String) {
    }

    override fun onChannelChange(channel: String) {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun addPlayListener(cb: () -> Unit) {
    }

    override fun addPauseListener(cb: () -> Unit) {
    }

    override fun addStallStartedListener(cb: () -> Unit) {
    }

    override fun addStallEndedListener(cb: () -> Unit) {
    }

    override fun addSourceLoaderListener(cb: () -> Unit) {
    }

    override fun addOnErrorLicenseListener(unit: () -> Unit) {
    }

    override fun load(url: String, title: String?, token: String?, bookmark: Long?) {
        // Reset clears the previous source before a new one is set, and the view is attached again
        // afterwards; title, token and bookmark are not used.
        player.reset()
        player.setVideoView(voView)
        val uri = Uri.parse(url)
        setupMediaPlayer(uri)
    }

    override fun seek(time: Double) {
        // The time is truncated toward zero, so 1500.9 becomes 1500.
        player.seekTo(time.toInt())
    }

    override fun timeShift(time: Double) {
        player.seekTo(time.toInt())
    }

    override fun play() {
        player.start()
    }

    override fun pause() {
        player.pause()
    }

    override fun onResume() {
        voView.onResume()
    }

    override fun onPause() {
        voView.onPause()
    }

    override fun onDestroy() {
        player.release()
    }

    override fun addTimeShiftedListener() {
    }

    /**
     * Needs setupPlayer to have run first. prepareAsync returns at once, and readiness arrives
     * through the prepared listener.
     */
    fun setupMediaPlayer(uri: Uri)  {
        player.setScreenOnWhilePlaying(true)
        player.setDataSource(App.get()?.applicationContext, uri)
        player.setVideoView(voView)
        player.prepareAsync()
    }
}
