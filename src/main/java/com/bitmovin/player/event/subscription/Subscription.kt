/*
 * Pairs a subscriber action with a flag that drops it after its first run.
 */
package com.bitmovin.player.event.subscription

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent

internal data class Subscription<E : BitmovinPlayerEvent>(
    val action: (E) -> Unit,
    val removeAfterExecution: Boolean = false,
)
