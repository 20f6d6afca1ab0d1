// Stand-in for the player SDK's component bases of the event package (the SDK is not served).
package com.bitmovin.player.event

/** A part of the player that runs between start and stop. */
interface ComponentMarker {
    fun start() {}
    fun stop() {}
}

open class PlayerComponent
