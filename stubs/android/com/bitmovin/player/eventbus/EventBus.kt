// Stand-in for the player SDK's event bus contract (the SDK is not served).
package com.bitmovin.player.eventbus

import com.bitmovin.player.event.EventListener2
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.listener.EventListener
import kotlin.reflect.KClass

/** Actions run for each published event of their class; the other forms add and remove them. */
interface EventBus {
    fun <E : BitmovinPlayerEvent> addAction(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : BitmovinPlayerEvent> removeAction(eventClass: KClass<E>, action: (E) -> Unit)

    fun <E : BitmovinPlayerEvent> addListener(eventListener: EventListener<E>)
    fun <E : BitmovinPlayerEvent> removeListener(eventListener: EventListener<E>)
    fun <E : BitmovinPlayerEvent> addOnceListener(eventListener: EventListener<E>)

    fun <E : BitmovinPlayerEvent> subscribe(eventClass: KClass<E>, action: (E) -> Unit) = addAction(eventClass, action)
    fun <E : BitmovinPlayerEvent> unsubscribe(eventClass: KClass<E>, action: (E) -> Unit) = removeAction(eventClass, action)
    fun <E : BitmovinPlayerEvent> on(eventClass: KClass<E>, action: (E) -> Unit) = addAction(eventClass, action)
    fun <E : BitmovinPlayerEvent> off(eventClass: KClass<E>, action: (E) -> Unit) = removeAction(eventClass, action)

    fun <E : BitmovinPlayerEvent> addEventListener(eventClass: KClass<E>, action: (E) -> Unit) = addAction(eventClass, action)
    fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: KClass<E>, action: (E) -> Unit) = removeAction(eventClass, action)
    fun <E : BitmovinPlayerEvent> addEventListener(eventClass: Class<E>, listener: EventListener2<E>) = addAction(eventClass.kotlin, listener::onEvent)
    fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: Class<E>, listener: EventListener2<E>) = removeAction(eventClass.kotlin, listener::onEvent)
}
