// Stand-in for the player SDK's offline content types (the SDK is not served): a content to keep offline and where
// its files lie.
package com.bitmovin.player.offline

import com.bitmovin.player.config.media.SourceItem
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.MediaSource
import java.io.Closeable
import java.io.File

/** A source kept offline under its own folder of [rootFolder]. */
class OfflineContent(val contentID: String, val rootFolder: File, val sourceItem: SourceItem)

object OfflinePaths {
    private fun folder(content: OfflineContent) = File(content.rootFolder, content.contentID)

    fun trackStateFile(content: OfflineContent) = File(folder(content), "tracks")

    fun drmLicenseFile(content: OfflineContent) = File(folder(content), "license")

    fun cacheDirectory(content: OfflineContent) = File(folder(content), "cache")
}

object DefaultTrackTypes {
    val trackTypes = intArrayOf(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT)
}

/** A source prepared for download, whose tracks a download helper knows once its data is fetched. */
interface OfflineSession : Closeable {
    fun prepare(mediaItem: MediaItem, mediaSource: MediaSource)
    fun fetchAssetData(timeoutSeconds: Double): Boolean
    fun downloadHelper(): DownloadHelper?
}
