// Stand-in for the player SDK's metadata hooks (the SDK is not served).
package com.bitmovin.player.playback.metadata

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataDecoder
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory
import com.google.android.exoplayer2.metadata.MetadataOutput

/** Receives metadata, also with the playback time (seconds) it belongs to. */
interface MetadataListener : MetadataOutput {
    fun onTimedMetadata(metadata: Metadata, time: Double)

    fun onMetadata(metadata: Metadata, time: Double) = onTimedMetadata(metadata, time)
}

/** Decodes as the given factory does and hands each decoded metadata, with its time in seconds, to the callback. */
class MetadataCallbackDecoderFactory(
    private val factory: MetadataDecoderFactory,
    private val callback: (Metadata, Double) -> Unit
) : MetadataDecoderFactory {
    override fun supportsFormat(format: Format) = factory.supportsFormat(format)

    override fun createDecoder(format: Format): MetadataDecoder {
        val decoder = factory.createDecoder(format)
        return MetadataDecoder { input ->
            decoder.decode(input)?.also { callback(it, input.timeUs / 1_000_000.0) }
        }
    }
}
