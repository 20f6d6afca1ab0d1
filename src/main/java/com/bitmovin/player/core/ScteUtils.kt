/*
 * Picks out SCTE tags not yet seen and converts them to metadata, and reads windows from an
 * ExoPlayer timeline. Only the current-window lookup checks its index; getWindow passes the index
 * straight to the timeline.
 */
package com.bitmovin.player.core

import com.bitmovin.player.model.Metadata
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.util.metadata.MetadataConverter
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.playlist.ScteTag

object ScteUtils {
    fun toUnseenMetadata(availableTags: List<ScteTag>, seenTags: HashSet<ScteTag>): List<Metadata> {
        return availableTags.filterNewScteTags(seenTags)
    }

    fun getCurrentWindow(exoPlayer: ExoPlayerWrapper): Timeline.Window? {
        return exoPlayer.findCurrentWindow()
    }

    fun getWindow(timeline: Timeline, windowIndex: Int): Timeline.Window {
        return timeline.fetchWindow(windowIndex)
    }

    private fun ExoPlayerWrapper.findCurrentWindow(): Timeline.Window? {
        // Null when the index is out of range, including any index on an empty timeline, where
        // windowCount is 0.
        return if (currentWindowIndex < 0 || currentWindowIndex >= currentTimeline.windowCount) {
            null
        } else {
            currentTimeline.fetchWindow(currentWindowIndex)
        }
    }

    private fun Timeline.fetchWindow(index: Int): Timeline.Window {
        return Timeline.Window()
            .also { getWindow(index, it) }
    }

    private fun List<ScteTag>.filterNewScteTags(previouslySeenTags: HashSet<ScteTag>): List<Metadata> {
        // Filtering finishes before any tag is added, so a tag listed twice in one call passes
        // both times and is converted twice; the caller's set is updated in place.
        return this.filter { previouslySeenTags.contains(it).not() }
            .map {
                previouslySeenTags.add(it)
                MetadataConverter.convert(it)
            }
    }
}
