package com.bitmovin.player.offline.dash

import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet

/**
 * Entries in adaptionSetIndicesPerTrackGroup are indices into adaptationSets of the same period.
 */
data class DashTrackGroupMapping(
    val adaptationSets: List<AdaptationSet>,
    // for each track group, the indices of the adaptations sets which provide the
    // representations for the group.
    val adaptionSetIndicesPerTrackGroup: List<IntArray>,
)
