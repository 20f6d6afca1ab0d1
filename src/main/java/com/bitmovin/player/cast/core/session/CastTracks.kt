/*
 * Extension properties read audio and subtitle track lists from a RemoteMediaClient's current
 * media status through CastMediaStatusUtils.
 */
package com.bitmovin.player.cast.core.session

import com.bitmovin.player.cast.CastMediaStatusUtils
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.core.caption.CaptionService
import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal val RemoteMediaClient.availableAudioTracks: List<AudioTrack>
    get() {
        return CastMediaStatusUtils.getAudioTracks(mediaStatus)
    }

internal val RemoteMediaClient.availableSubtitleTracks: List<SubtitleTrack>
    get() {
        val subtitleTracks = CastMediaStatusUtils.getSubtitleTracks(mediaStatus).toMutableList()
        // Appended last, so the list holds this off entry even when the status has no subtitle
        // tracks.
        subtitleTracks.add(CaptionService.SUBTITLE_OFF)
        return subtitleTracks.toList()
    }
