/*
 * Builds player state from Cast media status and finds the current remote client. createUpdate
 * copies the receiver, filling fields from a MediaStatus that may be null through the nullable
 * extensions. remoteMediaClient reads the client of the current cast session.
 */
package com.bitmovin.player.cast.core.session

import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.cast.backwardBufferLength
import com.bitmovin.player.cast.currentTime
import com.bitmovin.player.cast.duration
import com.bitmovin.player.cast.forwardBufferLength
import com.bitmovin.player.cast.isFinished
import com.bitmovin.player.cast.isLive
import com.bitmovin.player.cast.isMuted
import com.bitmovin.player.cast.isPlaying
import com.bitmovin.player.cast.isStalled
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal fun PlayerState.createUpdate(
    status: MediaStatus?,
    subtitleTrack: SubtitleTrack?,
    audioTrack: AudioTrack?,
    time: Double?
): PlayerState {
    // Arguments are positional. The first is true only when a status is present, and an explicit
    // time takes priority over the status current time.
    return copy(
        (status != null),
        status.isPlaying,
        status.isMuted,
        status.isMuted,
        status.isFinished,
        status?.mediaInfo.isLive,
        status.isStalled,
        time ?: status.currentTime,
        if (status?.mediaInfo.isLive) Double.POSITIVE_INFINITY else status?.mediaInfo.duration,
        forwardBufferLength = if (status?.mediaInfo.isLive) status.forwardBufferLength else 0.0,
        backwardBufferLength = if (status?.mediaInfo.isLive) status.backwardBufferLength else 0.0,
        subtitle = subtitleTrack ?: subtitle,
        audio = audioTrack ?: audio
    )
}

internal val CastContext.remoteMediaClient: RemoteMediaClient?
    get() {
        val sessionManager = sessionManager
        val castSession = sessionManager.currentCastSession

        // This is null when there is no current cast session. Unlike the controller's lookups, it
        // does not check that the session is connected.
        return castSession?.remoteMediaClient
    }
