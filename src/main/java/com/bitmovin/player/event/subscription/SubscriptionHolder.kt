/*
 * Holds one event class's subscriptions in two lists, both empty by default.
 */
package com.bitmovin.player.event.subscription

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent

internal data class SubscriptionHolder<E : BitmovinPlayerEvent> (
    val internal: List<Subscription<E>> = emptyList(),
    val external: List<Subscription<E>> = emptyList()
)
