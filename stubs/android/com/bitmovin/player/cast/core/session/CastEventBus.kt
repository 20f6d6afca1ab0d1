// Stand-in for the player SDK's bus of the cast receiver's messages (the SDK is not served). Its implementers
// (CastRemoteControl, CastMediaController) override the members they serve; the others do nothing.
package com.bitmovin.player.cast.core.session

import kotlin.reflect.KClass

interface CastEventBus {
    fun <E : Any> addEventListener(eventClass: KClass<E>, action: (E) -> Unit) {}
    fun <E : Any> removeEventListener(eventClass: KClass<E>, action: (E) -> Unit) {}
    fun <E : Any> subscribe(eventClass: KClass<E>, action: (E) -> Unit) = addEventListener(eventClass, action)
    fun <E : Any> unsubscribe(eventClass: KClass<E>, action: (E) -> Unit) = removeEventListener(eventClass, action)
    fun executeCommand(command: String?, vararg arguments: Any?) {}
}
