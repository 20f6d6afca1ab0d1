// Stand-in for the player SDK's track index resolver (the SDK is not served).
package com.bitmovin.player.playback.trackselection.resolver

import com.google.android.exoplayer2.source.TrackGroup

fun interface TrackIndexResolver {
    /** The track of the group to play instead of [trackIndex]; -1 for no change. */
    fun resolveTrackIndex(trackGroup: TrackGroup, rendererIndex: Int, trackIndex: Int): Int
}
