// Stand-in for the player SDK's bus of the cast receiver (the SDK is not served). Its implementers
// (CastRemoteControl, CastMediaController) override the members they serve: a command that CastMediaController
// does not carry out on the media client, and a request or command of the quality parts, go to the receiver as a
// remote method call.
package com.bitmovin.player.cast.core.session

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.event.EventListener
import kotlin.reflect.KClass

interface CastEventBus {
    fun <E : BitmovinPlayerEvent> addEventListener(eventClass: KClass<E>, action: (E) -> Unit) {}
    fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: KClass<E>, action: (E) -> Unit) {}
    fun <E : BitmovinPlayerEvent> addEventListener(eventClass: Class<E>, eventListener: EventListener<E>) =
        addEventListener(eventClass.kotlin, eventListener::onEvent)
    fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: Class<E>, eventListener: EventListener<E>) =
        removeEventListener(eventClass.kotlin, eventListener::onEvent)
    fun <E : BitmovinPlayerEvent> subscribe(eventClass: KClass<E>, action: (E) -> Unit) = addEventListener(eventClass, action)
    fun <E : BitmovinPlayerEvent> unsubscribe(eventClass: KClass<E>, action: (E) -> Unit) = removeEventListener(eventClass, action)
    fun <E : BitmovinPlayerEvent> subscribe(eventClass: Class<E>, eventListener: EventListener<E>) = addEventListener(eventClass, eventListener)
    fun <E : BitmovinPlayerEvent> unsubscribe(eventClass: Class<E>, eventListener: EventListener<E>) = removeEventListener(eventClass, eventListener)

    fun executeCommand(command: String?, vararg arguments: Any?) = callRemoteMethod(command, *arguments.filterNotNull().toTypedArray())
    fun sendCommand(command: String, argument: String?) = executeCommand(command, argument)
    fun sendMessage(methodName: String, vararg arguments: Any) = callRemoteMethod(methodName, *arguments)
    fun callRemoteMethod(methodName: String?, vararg arguments: Any) {}
    fun sendReceiverConfig() {}
    fun release() {}
}
