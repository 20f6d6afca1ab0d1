// Stand-in for the player SDK's download cache (the SDK is not served): ExoPlayer's cache in the content's folder.
package com.bitmovin.player.offline.media.cache

import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object DownloadCacheFactory {
    fun create(directory: File): Cache = SimpleCache(directory, NoOpCacheEvictor())
}
