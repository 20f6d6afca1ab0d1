// Stand-in for the player SDK's helpers of the quality parts (the SDK is not served).
package com.bitmovin.player.util.helper

import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.quality.Quality
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object CastSessionUtils {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?) = first == second

    @JvmStatic
    fun isSameBitrate(first: Int?, second: Int?) = first == second

    /** The override, if it still names a group and tracks of [trackGroups]. */
    @JvmStatic
    fun getValidSelectionOverride(override: DefaultTrackSelector.SelectionOverride?, trackGroups: TrackGroupArray) =
        override?.takeIf { it.groupIndex < trackGroups.length && it.tracks.all { track -> track < trackGroups[it.groupIndex].length } }

    @JvmStatic
    fun clearSelectionOverride(
        builder: DefaultTrackSelector.ParametersBuilder, trackGroups: TrackGroupArray, rendererIndex: Int, override: DefaultTrackSelector.SelectionOverride
    ): DefaultTrackSelector.ParametersBuilder = builder.clearSelectionOverride(rendererIndex, trackGroups)
}

object LabelResolver {
    /** The label that a quality shows for the source: its own, as the source names no others. */
    @JvmStatic
    fun resolveLabel(sourceItem: SourceItem?, quality: Quality): String? = quality.label
}
