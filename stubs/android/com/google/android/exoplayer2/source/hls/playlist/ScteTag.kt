// Stand-in for the SCTE tag of the player SDK's ExoPlayer fork (stock ExoPlayer has none): a SCTE-35 tag line of a
// media playlist and where it stands, found among the raw tags that the stock playlist keeps.
package com.google.android.exoplayer2.source.hls.playlist

data class ScteTag(val tag: String, val startOffsetUs: Long) {
    companion object {
        private val SCTE_TAGS = listOf("#EXT-X-CUE", "#EXT-OATCLS-SCTE35", "#EXT-X-SCTE35")

        /** The SCTE tags of a playlist, each at the start of the segment that follows it. */
        @JvmStatic
        fun fromPlaylist(playlist: HlsMediaPlaylist): List<ScteTag> {
            var offsetUs = 0L
            return playlist.tags.mapNotNull { line ->
                if (line.startsWith("#EXTINF:")) offsetUs += (line.substringAfter(':').substringBefore(',').toDouble() * 1_000_000).toLong()
                if (SCTE_TAGS.any { line.startsWith(it) }) ScteTag(line, offsetUs) else null
            }
        }
    }
}
