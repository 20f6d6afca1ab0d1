/*
 * Tracks Widevine DRM init data found in HLS media playlists and publishes each distinct piece
 * once as a PSSH-box DrmDataParsedEvent. Once started, every timeline change rescans all segments
 * of the current HLS manifest. Data already published is remembered until a source is unloaded, so
 * the next source starts fresh.
 */
package com.bitmovin.player.drm

import com.bitmovin.player.api.event.data.DrmDataParsedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.model.drm.DrmData
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.source.hls.HlsManifest

internal class HlsDrmTracker(
    private val exoPlayer: ExoPlayerWrapper,
    private val eventEmitter: EventRegistry,
) : PlayerComponent(), DrmTracker {
    /**
     * Shared between manifest scans. Equality and dedup rely on SchemeData's equals, and the list
     * is cleared only on source unload.
     */
    private val seenSchemeData: MutableList<DrmInitData.SchemeData> = mutableListOf()

    private val timelineListener = object : Player.EventListener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // Timeline events that arrive while the tracker is not started are ignored.
            if (!isStarted) return

            val manifest = exoPlayer.currentManifest as? HlsManifest ?: return
            processManifest(manifest)
        }
    }

    override fun start() {
        super.start()
        exoPlayer.addEventListener(timelineListener)
        eventEmitter.on(SourceUnloadedEvent::class, ::onSourceUnloaded)
    }

    override fun stop() {
        exoPlayer.removeEventListener(timelineListener)
        eventEmitter.off(SourceUnloadedEvent::class, ::onSourceUnloaded)
        super.stop()
    }

    private fun processManifest(manifest: HlsManifest) {
        // Segments without DRM init data contribute nothing. If two segments carry equal scheme
        // data, distinct keeps only one of them.
        val schemeData = manifest.mediaPlaylist.segments.flatMap {
            it.drmInitData?.getSchemeData(WidevineConfiguration.UUID).orEmpty()
        }.distinct()

        // A rescan of an unchanged playlist finds nothing new, so no events are published again.
        val newSchemeData = schemeData.filter { !seenSchemeData.contains(it) }
        newSchemeData.forEach { data ->
            seenSchemeData.add(data)
            data.data?.let {
                eventEmitter.publish(DrmDataParsedEvent(DrmData(it, DrmData.Type.PSSH_BOX)))
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSourceUnloaded(event: SourceUnloadedEvent) {
        // Forgetting the seen data lets the same init data be published again for the next source.
        seenSchemeData.clear()
    }
}
