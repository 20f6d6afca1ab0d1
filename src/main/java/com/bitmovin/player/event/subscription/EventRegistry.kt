/*
 * Supplies default listener methods that use extractMetadata to turn an EventListener into its
 * event type and action, then pass them to the action-based registration methods.
 */
package com.bitmovin.player.event.subscription

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.extractMetadata
import com.bitmovin.player.event.ComponentMarker
import com.bitmovin.player.eventbus.EventBus
import kotlin.reflect.KClass

internal interface EventRegistry : EventBus, ComponentMarker {
    fun <E : BitmovinPlayerEvent> addOnceAction(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : BitmovinPlayerEvent> publish(event: E)

    override fun <E : BitmovinPlayerEvent> removeListener(eventListener: EventListener<E>) {
        val metadata = eventListener.extractMetadata()
        // The cast drops the listener's type parameter so the action fits the event type. Removal
        // works only if extractMetadata yields an action equal to the registered one, because
        // subscriptions are matched by action.
        removeAction(metadata.eventType, metadata.action as (BitmovinPlayerEvent) -> Unit)
    }

    override fun <E : BitmovinPlayerEvent> addListener(eventListener: EventListener<E>) {
        val metadata = eventListener.extractMetadata()
        addAction(metadata.eventType, metadata.action as (BitmovinPlayerEvent) -> Unit)
    }

    override fun <E : BitmovinPlayerEvent> addOnceListener(eventListener: EventListener<E>) {
        val metadata = eventListener.extractMetadata()
        addOnceAction(metadata.eventType, metadata.action as (BitmovinPlayerEvent) -> Unit)
    }
}
