// Stand-in for the player SDK's track selector as the quality parts name it (the SDK is not served): the player's own.
package com.bitmovin.player.playback.trackselection

import android.content.Context
import com.bitmovin.player.playback.trackselection.resolver.TrackIndexResolver

class TrackSelectionConfig(context: Context) : com.bitmovin.player.playback.track.TrackSelectionConfig(context) {
    /** Where a quality part may point the selection at another track of a group; none when null. */
    var trackIndexResolver: TrackIndexResolver? = null
}
