// Stand-in for the player SDK's event batching (the SDK is not served).
package com.bitmovin.player.core.event

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.event.subscription.EventRegistry

/** Events gathered under their listener type and published together, in order, by dispatch. */
internal class PendingEvents(private val eventRegistry: EventRegistry) {
    private val events = mutableListOf<Pair<Class<*>, BitmovinPlayerEvent>>()

    fun queue(listenerType: Class<*>, event: BitmovinPlayerEvent) {
        events.add(listenerType to event)
    }

    /** Queues the event unless one of the same listener type is already waiting. */
    fun queueOnce(listenerType: Class<*>, event: BitmovinPlayerEvent) {
        if (events.none { it.first == listenerType }) queue(listenerType, event)
    }

    fun dispatch() {
        val pending = events.toList()
        events.clear()
        pending.forEach { eventRegistry.publish(it.second) }
    }
}
