// Stand-in for the player SDK's cast helpers (the SDK is not served): the receiver's message channel and
// readings of the Cast framework's media status.
package com.bitmovin.player.cast

import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.core.caption.CaptionService
import com.bitmovin.player.util.millisToSeconds
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import java.util.concurrent.CopyOnWriteArrayList

/** Hands each message that the current cast session receives on the player's namespace to the callbacks. */
class BitmovinCastManager private constructor() : Cast.MessageReceivedCallback {
    val messageNamespace: String? = "urn:x-cast:com.bitmovin.player"
    private val callbacks = CopyOnWriteArrayList<Cast.MessageReceivedCallback>()

    fun addMessageReceivedCallback(callback: Cast.MessageReceivedCallback) {
        callbacks += callback
        CastContext.getSharedInstance()?.sessionManager?.currentCastSession?.setMessageReceivedCallbacks(messageNamespace!!, this)
    }

    fun removeMessageReceivedCallback(callback: Cast.MessageReceivedCallback) {
        callbacks -= callback
    }

    override fun onMessageReceived(castDevice: CastDevice?, namespace: String?, message: String?) =
        callbacks.forEach { it.onMessageReceived(castDevice, namespace, message) }

    companion object {
        private val instance = BitmovinCastManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

val MediaStatus?.isPlaying get() = this?.playerState == MediaStatus.PLAYER_STATE_PLAYING
val MediaStatus?.isMuted get() = this?.isMute == true
val MediaStatus?.isFinished get() = this?.playerState == MediaStatus.PLAYER_STATE_IDLE && this?.idleReason == MediaStatus.IDLE_REASON_FINISHED
val MediaStatus?.isStalled get() = this?.playerState == MediaStatus.PLAYER_STATE_BUFFERING
val MediaStatus?.currentTime get() = (this?.streamPosition ?: 0L).millisToSeconds()

/** How far the live window reaches ahead of the position. */
val MediaStatus?.forwardBufferLength get() = this?.run { liveSeekableRange?.let { (it.endTime - streamPosition).millisToSeconds() } } ?: 0.0

/** How far the live window reaches behind the position. */
val MediaStatus?.backwardBufferLength get() = this?.run { liveSeekableRange?.let { (streamPosition - it.startTime).millisToSeconds() } } ?: 0.0
val MediaStatus?.audioTracks get() = this?.mediaInfo?.mediaTracks.orEmpty().filter { it.type == MediaTrack.TYPE_AUDIO }
val MediaStatus?.subtitleTracks get() = this?.mediaInfo?.mediaTracks.orEmpty().filter { it.type == MediaTrack.TYPE_TEXT }

val MediaInfo?.isLive get() = this?.streamType == MediaInfo.STREAM_TYPE_LIVE
val MediaInfo?.duration get() = (this?.streamDuration ?: 0L).coerceAtLeast(0L).millisToSeconds()

/** The receiver's tracks as the player describes them, by the ids of the media status. */
object CastMediaStatusUtils {
    private val MediaStatus?.activeIds get() = this?.activeTrackIds?.map { it.toString() }.orEmpty()

    fun getAudioTracks(status: MediaStatus?) = status.audioTracks.map { AudioTrack(it.id.toString(), it.name) }

    fun getSubtitleTracks(status: MediaStatus?) = status.subtitleTracks.map { SubtitleTrack(it.id.toString(), it.name) }

    fun getActiveAudioTrack(status: MediaStatus?, tracks: List<AudioTrack>) = tracks.firstOrNull { it.id in status.activeIds }

    fun getActiveSubtitleTrack(status: MediaStatus?, tracks: List<SubtitleTrack>) =
        tracks.firstOrNull { it.id in status.activeIds } ?: CaptionService.SUBTITLE_OFF
}
