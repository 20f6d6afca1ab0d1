/*
 * Builds a DashTrackGroupMapping for one DASH period by passing its adaptation sets and event
 * streams to buildTrackGroups with a dummy DRM session manager, then keeping only each resulting
 * group's adaptation-set indices.
 */
package com.bitmovin.player.offline.dash

import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.dash.manifest.Period

open class DashTrackGroupMapper {

    open fun createMapping(period: Period): DashTrackGroupMapping {
        val groups = buildTrackGroups(
            DrmSessionManager.getDummyDrmSessionManager(),
            period.adaptationSets,
            period.eventStreams,
        )
        return DashTrackGroupMapping(
            adaptationSets = period.adaptationSets,
            adaptionSetIndicesPerTrackGroup = groups.second.map { it.adaptationSetIndices },
        )
    }
}
