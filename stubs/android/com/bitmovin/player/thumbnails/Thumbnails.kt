// Stand-in for the player SDK's thumbnail contracts (the SDK is not served).
package com.bitmovin.player.thumbnails

import com.bitmovin.player.config.Thumbnail
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The thumbnail for a playback position. */
interface ThumbnailProvider {
    fun getThumbnail(position: Double): Thumbnail?
}

/** Where the thumbnails of a track come from. */
interface ThumbnailSource {
    suspend fun loadThumbnails(url: String): ThumbnailResult
}

object ThumbnailLogger {
    private val logger = LoggerFactory.getLogger("Thumbnails")

    fun instance(): Logger = logger
}
