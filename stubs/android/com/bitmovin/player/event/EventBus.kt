// Stand-in for the player SDK's listener contract of its cast parts (the SDK is not served).
package com.bitmovin.player.event

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import kotlin.reflect.KClass

typealias EventListener<E> = EventListener2<E>

interface EventBus {
    fun <E : BitmovinPlayerEvent> addEventListener(eventClass: Class<E>, eventListener: EventListener<E>)
    fun <E : BitmovinPlayerEvent> addEventListener(eventClass: KClass<E>, action: (E) -> Unit)
    fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: Class<E>, eventListener: EventListener<E>)
    fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: KClass<E>, action: (E) -> Unit)
}
