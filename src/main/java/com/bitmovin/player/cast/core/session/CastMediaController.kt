/*
 * Turns string commands from the cast layer into calls on the connected Cast session's
 * RemoteMediaClient, and hands event listener registration to the CastSessionListener.
 * executeCommand ignores commands while detached and recognises four names; any other name does
 * nothing. Each handler posts its work to the main handler and looks up the session only when that
 * work runs. If no connected session exists at that moment, the command is silently lost. stop
 * resets the listener's player state before the base stop runs.
 */
package com.bitmovin.player.cast.core.session

import android.os.Handler
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.cast.audioTracks
import com.bitmovin.player.cast.subtitleTracks
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.core.TimeShiftUtils
import com.bitmovin.player.event.EventBus
import com.bitmovin.player.event.EventListener
import com.bitmovin.player.util.TimeUtils
import com.bitmovin.player.util.extensions.postToHandler
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import kotlin.reflect.KClass

internal class CastMediaController(
    val castContext: CastContext,
    private val mainHandler: Handler,
    private val cafStateConverter: CastSessionListener
) : PlayerComponent(),
    CastEventBus,
    EventBus {

    override fun executeCommand(command: String?, vararg arguments: Any?) {
        if (!isAttached) {
            return
        }

        // The first argument is cast to the type each command expects. A wrong type throws
        // ClassCastException, and an empty arguments array throws NoSuchElementException.
        when (command) {
            "setAudio" -> setAudio(arguments.first() as String?)
            "setPlaybackSpeed" -> setPlaybackSpeed(arguments.first() as Float)
            "timeShift" -> timeShift(arguments.first() as Double)
            "setSubtitle" -> setSubtitle(arguments.first() as String?)
        }
    }

    private fun setAudio(trackId: String?) {
        applyTrackSelection(trackId, AudioTrackExtractor)
    }

    private fun setSubtitle(trackId: String?) {
        applyTrackSelection(trackId, SubtitleTrackExtractor)
    }

    private fun setPlaybackSpeed(playbackSpeed: Float) {
        mainHandler.postToHandler {
            val remoteMediaClient = castContext.sessionManager.currentCastSession
                ?.takeIf { it.isConnected }
                ?.remoteMediaClient

            // Cast takes the rate as a double, so the float speed is widened here.
            remoteMediaClient?.setPlaybackRate(playbackSpeed.toDouble())
        }
    }

    private fun timeShift(timeShiftSeconds: Double) {
        // Time shifting only applies to live streams; for other content the call returns without
        // doing anything.
        if (!cafStateConverter.playerState.isLive) {
            return
        }

        // Positive values go through TimeShiftUtils.toOffset. Zero and negative values are already
        // offsets from the live end and are used as they are.
        val convertedTime = if (timeShiftSeconds > 0) {
            TimeShiftUtils.toOffset(timeShiftSeconds)
        } else {
            timeShiftSeconds
        }

        mainHandler.postToHandler {
            val remoteMediaClient = castContext.sessionManager.currentCastSession
                ?.takeIf { it.isConnected }
                ?.remoteMediaClient

            if (remoteMediaClient != null) {
                // The offset is added to the approximate end of the live seekable range. For
                // example, -30 seconds gives a position 30 seconds before that end.
                val position =
                    remoteMediaClient.approximateLiveSeekableRangeEnd + TimeUtils.secondsToMillis(convertedTime)
                val options = MediaSeekOptions.Builder()
                    .setPosition(position)
                    .setIsSeekToInfinite(convertedTime == 0.0)
                    .build()

                remoteMediaClient.seek(options)
            }
        }
    }

    override fun stop() {
        // The listener's state is reset before super.stop(), so state from this session is not
        // carried into a later one.
        cafStateConverter.resetPlayerState()
        super.stop()
    }

    override fun release() {
        // no-op
    }

    /**
     * Supplies the track kind that applyTrackSelection replaces. The status may be null and is
     * passed straight to the audioTracks extension.
     */
    private object AudioTrackExtractor : (MediaStatus?) -> List<MediaTrack> {
        override fun invoke(status: MediaStatus?): List<MediaTrack> {
            return status.audioTracks
        }
    }

    private object SubtitleTrackExtractor : (MediaStatus?) -> List<MediaTrack> {
        override fun invoke(status: MediaStatus?): List<MediaTrack> {
            return status.subtitleTracks
        }
    }

    // Replaces the active tracks of the extracted kind with the given track, keeping all other active tracks
    private fun applyTrackSelection(trackId: String?, extractor: (MediaStatus?) -> List<MediaTrack>) {
        mainHandler.postToHandler {
            val remoteMediaClient = castContext.sessionManager.currentCastSession
                ?.takeIf { it.isConnected }
                ?.remoteMediaClient

            if (remoteMediaClient != null) {
                // These are the ids of every track of this kind, whether active or not.
                val tracks = extractor(remoteMediaClient.mediaStatus).map { it.id }

                // Active ids of other kinds are kept. When there is no status or no active ids,
                // the list starts empty.
                val activeTrackIdsList = remoteMediaClient.mediaStatus
                    ?.activeTrackIds
                    ?.filterNot { tracks.contains(it) }
                    ?.toMutableList()
                    ?: mutableListOf()

                // A null or non-numeric trackId adds nothing, which leaves no track of this kind
                // active. For example, active [1, 5] with audio tracks [1, 2] and trackId "2"
                // becomes [5, 2].
                trackId?.toLongOrNull()?.let { activeTrackIdsList.add(it) }

                remoteMediaClient.setActiveMediaTracks(activeTrackIdsList.toLongArray())
            }
        }
    }

    override fun <E : BitmovinPlayerEvent> removeEventListener(
        eventClass: Class<E>,
        eventListener: EventListener<E>
    ) {
        // All four listener methods forward unchanged to cafStateConverter, so registrations live
        // there and not in this controller.
        cafStateConverter.removeEventListener(eventClass, eventListener)
    }

    override fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: KClass<E>, action: (E) -> Unit) {
        cafStateConverter.removeEventListener(eventClass, action)
    }

    override fun <E : BitmovinPlayerEvent> addEventListener(
        eventClass: Class<E>,
        eventListener: EventListener<E>
    ) {
        cafStateConverter.addEventListener(eventClass, eventListener)
    }

    override fun <E : BitmovinPlayerEvent> addEventListener(eventClass: KClass<E>, action: (E) -> Unit) {
        cafStateConverter.addEventListener(eventClass, action)
    }
}
