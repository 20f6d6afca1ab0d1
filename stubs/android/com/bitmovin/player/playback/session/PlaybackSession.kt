// Stand-in for the player SDK's playback session (the SDK is not served): the parts that run while a source plays.
package com.bitmovin.player.playback.session

import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.event.ComponentMarker

class PlaybackSession(private vararg val parts: Any) {
    /** Starts the parts that run with a source. */
    fun start() = parts.forEach { if (it is PlayerComponent) it.start() else if (it is ComponentMarker) it.start() }

    /** Stops them when the source goes. */
    fun stop() = parts.forEach { if (it is PlayerComponent) it.stop() else if (it is ComponentMarker) it.stop() }
}
