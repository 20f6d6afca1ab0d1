// Stand-in for the player SDK's listener contract (the SDK is not served).
package com.bitmovin.player.api.event.listener

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import java.lang.reflect.Method
import kotlin.reflect.KClass

/** A listener of one event type: an interface with one method that takes that event. */
interface EventListener<E : BitmovinPlayerEvent>

/** The event type a listener takes, and the action that hands an event to it. */
class EventListenerMetadata(val eventType: KClass<BitmovinPlayerEvent>, val action: (BitmovinPlayerEvent) -> Unit)

/** Calls the listener's method; equal for the same listener, so that it can be removed again. */
private data class ListenerAction(val listener: Any, val method: Method) : (BitmovinPlayerEvent) -> Unit {
    override fun invoke(event: BitmovinPlayerEvent) {
        method.invoke(listener, event)
    }
}

@Suppress("UNCHECKED_CAST")
fun <E : BitmovinPlayerEvent> EventListener<E>.extractMetadata(): EventListenerMetadata {
    val method = javaClass.interfaces.flatMap { it.methods.toList() }.first {
        it.parameterTypes.size == 1 && BitmovinPlayerEvent::class.java.isAssignableFrom(it.parameterTypes[0])
    }
    return EventListenerMetadata(
        (method.parameterTypes[0] as Class<BitmovinPlayerEvent>).kotlin,
        ListenerAction(this, method)
    )
}
