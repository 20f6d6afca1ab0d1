// Stand-in for the player SDK's subscription lookups used by EventDispatcher (the SDK is not served).
package com.bitmovin.player.event.subscription

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
internal fun <E : BitmovinPlayerEvent> E.eventClass(): KClass<E> = this::class as KClass<E>

@Suppress("UNCHECKED_CAST")
internal fun <E : BitmovinPlayerEvent> Map<KClass<out BitmovinPlayerEvent>, SubscriptionHolder<out BitmovinPlayerEvent>>.holder(
    eventClass: KClass<E>
): SubscriptionHolder<E>? = get(eventClass) as SubscriptionHolder<E>?

/** The subscriptions of the event's class, the always-subscribed ones first. */
internal fun <E : BitmovinPlayerEvent> Map<KClass<out BitmovinPlayerEvent>, SubscriptionHolder<out BitmovinPlayerEvent>>.findSubscriptions(
    event: E
): List<Subscription<E>> = holder(event.eventClass())?.let { it.internal + it.external }.orEmpty()
