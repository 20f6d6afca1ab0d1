/*
 * Outcome of a thumbnail load: Success holds the parsed thumbnails, Failure the warning to report.
 */
package com.bitmovin.player.thumbnails

import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.config.Thumbnail

sealed class ThumbnailResult {
    data class Success(val thumbnails: List<Thumbnail>) : ThumbnailResult()
    data class Failure(val warning: WarningEvent) : ThumbnailResult()
}
