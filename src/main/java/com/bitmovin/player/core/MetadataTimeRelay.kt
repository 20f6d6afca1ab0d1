/*
 * Publishes player metadata as events while a supplied predicate allows it. Empty metadata and
 * anything received while the predicate is false are dropped. Each timed item's time is recorded,
 * so a later untimed callback for an equal item reports that same time.
 */
package com.bitmovin.player.core

import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.castplayback.TimeService
import com.bitmovin.player.playback.metadata.MetadataEventFactory
import com.bitmovin.player.playback.metadata.MetadataListener
import com.google.android.exoplayer2.metadata.Metadata

/**
 * Listens for and times relays metadata.
 */
internal class MetadataTimeRelay(
    private val shouldRelayMetadata: () -> Boolean,
    private val eventEmitter: EventRegistry,
    private val timeService: TimeService
) : MetadataListener {
    /**
     * Keyed by metadata equality; entries are removed only by clear(), so the map holds every
     * timed item since the last clear.
     */
    private val metadataTimes: MutableMap<Metadata, Double> = mutableMapOf()

    override fun onTimedMetadata(metadata: Metadata, time: Double) {
        if (!shouldRelayMetadata() || metadata.length() == 0) {
            return
        }

        metadataTimes[metadata] = time
        eventEmitter.publish(
            MetadataEventFactory.createTimedEvent(metadata, time)
        )
    }

    override fun onMetadata(exoMetadata: Metadata) {
        if (!shouldRelayMetadata() || exoMetadata.length() == 0) {
            return
        }

        eventEmitter.publish(
            MetadataEventFactory.createEvent(exoMetadata, getTimeFor(exoMetadata))
        )
    }

    fun clear() {
        metadataTimes.clear()
    }

    private fun getTimeFor(exoMetadata: Metadata): Double {
        // Falls back to the time service's current time when no timed callback recorded this item.
        return metadataTimes[exoMetadata] ?: timeService.currentTime
    }
}
