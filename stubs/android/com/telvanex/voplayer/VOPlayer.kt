// Plain stand-in for the telvanex VO player (no registry serves it): it holds the source, the view and the play
// state that VOPlayerImplementation gives it, and tells its listeners as the player would; it decodes nothing.
package com.telvanex.voplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class VOPlayer(private val context: Context) {
    fun interface OnInformationListener { fun onInformation(player: VOPlayer, what: Int, extra: Int): Boolean }
    fun interface OnCompletionListener { fun onCompletion(player: VOPlayer) }
    fun interface OnSeekCompleteListener { fun onSeekComplete(player: VOPlayer) }
    interface OnPreparedListener { fun onPrepared(player: VOPlayer) }

    private val handler = Handler(Looper.getMainLooper())
    private var source: Uri? = null
    private var view: VOSurfaceView? = null
    private var prepared: OnPreparedListener? = null
    private var completion: OnCompletionListener? = null
    private var seekComplete: OnSeekCompleteListener? = null
    private var information: OnInformationListener? = null

    var isPlaying = false
        private set
    val currentBufferLevel = 0
    val duration = 0
    var currentPosition = 0
        private set

    /** The kind of session that plays; none before a source is prepared. */
    fun getPlaybackSessionReport(): Map<String, String>? = source?.let { mapOf("session_type" to "VOD") }

    fun setVideoView(view: VOSurfaceView) {
        this.view = view
    }

    fun setDataSource(context: Context?, uri: Uri) {
        source = uri
    }

    fun setOnPreparedListener(listener: OnPreparedListener) { prepared = listener }
    fun setOnCompletionListener(listener: OnCompletionListener) { completion = listener }
    fun setOnSeekCompleteListener(listener: OnSeekCompleteListener) { seekComplete = listener }
    fun setOnInformationListener(listener: OnInformationListener) { information = listener }

    fun prepareAsync() {
        handler.post { prepared?.onPrepared(this) }
    }

    fun start() {
        isPlaying = source != null
    }

    fun pause() {
        isPlaying = false
    }

    fun seekTo(position: Int) {
        currentPosition = position
        handler.post { seekComplete?.onSeekComplete(this) }
    }

    fun reset() {
        isPlaying = false
        source = null
        currentPosition = 0
    }

    fun release() = reset()

    fun setScreenOnWhilePlaying(on: Boolean) {
        view?.keepScreenOn = on
    }
}

/** The view the VO player draws into. */
class VOSurfaceView(context: Context) : FrameLayout(context) {
    fun onResume() {}

    fun onPause() {}
}
