// Stand-in for the player SDK's component base and emitter lookup as the cast playback names them (the SDK is not served).
package com.bitmovin.player.component

import com.bitmovin.player.event.subscription.EventRegistry

open class PlayerComponent {
    open fun start() {}
    open fun stop() {}
}

internal object EmitterHelper {
    /** The registry that publishes for [emitter]: the emitter itself. */
    fun findRegistry(emitter: EventRegistry): EventRegistry? = emitter
}
