// Stand-in for the public track-group building of the player SDK's ExoPlayer fork (stock ExoPlayer keeps it private
// in DashMediaPeriod): the stock code is reached by reflection and its track group infos are read the same way.
package com.bitmovin.player.offline.dash

import android.util.Pair
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet
import com.google.android.exoplayer2.source.dash.manifest.EventStream

/** The adaptation sets that one track group is made of. */
class TrackGroupInfo(val adaptationSetIndices: IntArray)

/** The track groups that DASH playback makes of a period's adaptation sets and event streams. */
internal fun buildTrackGroups(
    drmSessionManager: DrmSessionManager,
    adaptationSets: List<AdaptationSet>,
    eventStreams: List<EventStream>,
): kotlin.Pair<TrackGroupArray, List<TrackGroupInfo>> {
    val build = Class.forName("com.google.android.exoplayer2.source.dash.DashMediaPeriod").getDeclaredMethod(
        "buildTrackGroups", DrmSessionManager::class.java, List::class.java, List::class.java
    ).apply { isAccessible = true }
    val groups = build.invoke(null, drmSessionManager, adaptationSets, eventStreams) as Pair<*, *>
    val infos = (groups.second as Array<*>).map { info ->
        TrackGroupInfo(info!!.javaClass.getField("adaptationSetIndices").apply { isAccessible = true }.get(info) as IntArray)
    }
    return kotlin.Pair(groups.first as TrackGroupArray, infos)
}
