/*
 * Decides whether an HLS manifest's media playlist is live, and lazily creates a package-wide
 * logger.
 */
package com.bitmovin.player.hls

import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal val logger: Logger by lazy { LoggerFactory.getLogger(ExoPlaybackController::class.java) }

val HlsManifest.isLive: Boolean
    get() = mediaPlaylist.run {
        when (playlistType) {
            // A playlist with no declared type counts as live until it carries an end tag.
            HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN -> !hasEndTag
            HlsMediaPlaylist.PLAYLIST_TYPE_EVENT -> true
            else -> false
        }
    }
