// Stand-in for the player SDK's metadata hooks (the SDK is not served).
package com.bitmovin.player.playback.metadata

import com.bitmovin.player.api.event.data.MetadataEvent
import com.bitmovin.player.api.event.data.MetadataParsedEvent
import com.bitmovin.player.util.metadata.MetadataConverter
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.id3.Id3Frame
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

/** The events of metadata met in the stream, with the time (seconds) they belong to. */
object MetadataEventFactory {
    fun createTimedEvent(metadata: Metadata, time: Double) = MetadataParsedEvent(MetadataConverter.convert(metadata, time), typeOf(metadata))

    fun createEvent(metadata: Metadata, time: Double) = MetadataEvent(MetadataConverter.convert(metadata, time), typeOf(metadata))

    private fun typeOf(metadata: Metadata) = when (metadata.length().takeIf { it > 0 }?.let { metadata[0] }) {
        is Id3Frame -> "ID3"
        is EventMessage -> "EMSG"
        else -> "UNKNOWN"
    }
}
