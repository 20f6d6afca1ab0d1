// Stand-in for the player SDK's metadata conversion (the SDK is not served).
package com.bitmovin.player.util.metadata

import com.bitmovin.player.model.Metadata
import com.google.android.exoplayer2.source.hls.playlist.ScteTag

object MetadataConverter {
    fun convert(scteTag: ScteTag) = Metadata(listOf(scteTag.tag), scteTag.startOffsetUs / 1_000_000.0)

    fun convert(metadata: com.google.android.exoplayer2.metadata.Metadata, time: Double) =
        Metadata((0 until metadata.length()).map { metadata[it].toString() }, time)
}
