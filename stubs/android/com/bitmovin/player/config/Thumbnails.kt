// Stand-in for the player SDK's thumbnail types (the SDK is not served).
package com.bitmovin.player.config

import android.net.Uri

/** A WebVTT file of thumbnails for a source. */
class ThumbnailTrack(val url: String)

/** The picture for the positions from [start] to [end] (seconds): the region x, y, width, height of the image at [uri]. */
class Thumbnail(val start: Double, val end: Double, val uri: Uri, val x: Int, val y: Int, val width: Int, val height: Int)
