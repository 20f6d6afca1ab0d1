/*
 * Connects the player to a Cast receiver over a custom message channel. Incoming JSON messages are
 * parsed into typed messages and republished as player events on eventEmitter. Outgoing receiver
 * configuration and remote method calls are serialized to JSON and sent on the current cast
 * session. start starts the emitter and then registers the message callback with the cast manager,
 * and stop undoes both in reverse order. Listener calls are forwarded to eventEmitter, so
 * subscribers get remote events and player state updates from one place.
 */
package com.bitmovin.player.cast.core.session

import android.os.Handler
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.cast.BitmovinCastManager
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.cast.data.RemoteControlCustomData
import com.bitmovin.player.cast.data.RemoteControlMessage
import com.bitmovin.player.cast.data.RemoteControlMethodCallMessageData
import com.bitmovin.player.cast.data.callback.CastEventCallback
import com.bitmovin.player.cast.data.callback.CastMessage
import com.bitmovin.player.cast.data.callback.CastMethodCallback
import com.bitmovin.player.cast.data.callback.CastTypeRegistry
import com.bitmovin.player.config.RemoteControlConfiguration
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.event.EventBus
import com.bitmovin.player.event.EventListener
import com.bitmovin.player.json.JsonConverter
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.util.cast.CastSessionUtils
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.gson.JsonSyntaxException
import kotlin.reflect.KClass

internal class CastRemoteControl(
    private val castContext: CastContext,
    private val mainHandler: Handler,
    private val eventEmitter: EventRegistry,
    private val configService: ConfigService,
) : PlayerComponent(), CastEventBus, EventBus {

    /**
     * Handles each raw message from the cast manager; text that is not valid JSON for CastMessage
     * is logged at debug level and dropped without publishing anything.
     */
    private val messageCallback = object : Cast.MessageReceivedCallback {
        override fun onMessageReceived(castDevice: CastDevice?, namespace: String?, message: String?) {
            var castMessage: CastMessage
            try {
                castMessage = JsonConverter.getInstance().fromJson(message, CastMessage::class.java)
            } catch (je: JsonSyntaxException) {
                CastLogger.get().debug("unexpected custom cast messageReceivedCallback")
                return
            }

            // The numeric type decides how payload is read: 0 is a player state, 1 carries a ready
            // event, 2 carries method call data that must be turned into an event by reflection,
            // and any other value is only logged.
            when (castMessage.type) {
                // player state
                0 -> {
                    val state = castMessage.payload
                    // A type 0 message with a null payload publishes nothing.
                    if (state != null) {
                        sendPlayerState(state as PlayerState)
                    }
                }

                // event call
                1 -> {
                    @Suppress("UNCHECKED_CAST")
                    val castCallback = castMessage.payload as CastEventCallback<*>
                    val map = CastTypeRegistry.classPairs
                    val firstClassPair = map[castCallback.eventName]
                    // Publishes the event carried in the payload unchanged.
                    eventEmitter.publish(castCallback.event)
                }

                // method call
                2 -> {
                    val callback = castMessage.payload as CastMethodCallback<*>
                    val methodCallData = callback.methodCallData

                    // The method name is the lookup key; an unknown name gives null, so the !!
                    // below throws inside the try and the message is dropped.
                    val typeInformation = CastTypeRegistry.eventTypes[methodCallData.name]
                    val event: BitmovinPlayerEvent = try {
                        // Needs a public constructor taking exactly the registered return type; a
                        // missing constructor, a data value of the wrong type or a throwing
                        // constructor all land in the catch, and nothing is published.
                        val constructor = typeInformation!!.eventClass.getConstructor(
                            typeInformation.returnType,
                        )
                        constructor.newInstance(callback.eventData) as BitmovinPlayerEvent
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    eventEmitter.publish(event)
                }

                else -> CastLogger.get().debug("Could not detect messageReceivedCallback type: ${castMessage.type}")
            }
        }
    }

    override fun start() {
        super.start()
        // The emitter is running before the callback is added, so a message that arrives at once
        // can be published.
        eventEmitter.start()
        BitmovinCastManager.getInstance().addMessageReceivedCallback(messageCallback)
    }

    override fun stop() {
        // The callback is removed first so that no new message reaches the emitter after it stops.
        BitmovinCastManager.getInstance().removeMessageReceivedCallback(messageCallback)
        eventEmitter.stop()
        super.stop()
    }

    override fun sendReceiverConfig() {
        // Sends nothing when cast is disabled in the config.
        if (!configService.isCastEnabled) {
            return
        }
        val castConfig = configService.config.castConfiguration
        // Without a remote control config a default one is built; the stylesheet URL falls back to
        // the cast configuration's only when the remote config has none, and the result is written
        // into that config object.
        val remoteConfig = configService.config.remoteControlConfiguration ?: RemoteControlConfiguration()
        remoteConfig.receiverStylesheetUrl = remoteConfig.receiverStylesheetUrl
            ?: castConfig?.receiverStylesheetUrl
        val customData = RemoteControlCustomData("customReceiverConfig", remoteConfig)
        // Outgoing type 2 carries the custom receiver config; callRemoteMethod sends type 1.
        val castMessage = RemoteControlMessage(2, customData)
        val message = JsonConverter.getInstance().toJson(castMessage)
        sendMessage(message)
    }

    override fun callRemoteMethod(methodName: String?, vararg arguments: Any) {
        // The method name, which may be null, and the argument array are serialized together in
        // one message.
        val messageData = RemoteControlMethodCallMessageData(methodName, arguments)
        val castMessage = RemoteControlMessage(1, messageData)
        val message = JsonConverter.getInstance().toJson(castMessage)
        sendMessage(message)
    }

    private fun sendMessage(message: String) {
        // Session lookup and sending run through mainHandler; the message is dropped silently when
        // there is no valid session or the cast manager has no namespace.
        CastSessionUtils.post(mainHandler) {
            val castSession = castContext.sessionManager.currentCastSession
            if (!CastSessionUtils.isValid(castSession)) {
                return@post
            }
            BitmovinCastManager.getInstance().messageNamespace?.let {
                castSession?.sendMessage(it, message)
            }
        }
    }

    private fun sendPlayerState(state: PlayerState) {
        // Remote player states reach subscribers as PlayerStateEvent on the same emitter as the
        // other remote events.
        eventEmitter.publish(PlayerStateEvent(state))
    }

    override fun <E : BitmovinPlayerEvent> addEventListener(
        eventClass: Class<E>,
        eventListener: EventListener<E>,
    ) {
        // Subscriptions live in eventEmitter, the registry that messageCallback publishes to.
        eventEmitter.addEventListener(eventClass, eventListener)
    }

    override fun <E : BitmovinPlayerEvent> addEventListener(eventClass: KClass<E>, action: (E) -> Unit) {
        eventEmitter.addEventListener(eventClass, action)
    }

    override fun <E : BitmovinPlayerEvent> removeEventListener(
        eventClass: Class<E>,
        eventListener: EventListener<E>,
    ) {
        eventEmitter.removeEventListener(eventClass, eventListener)
    }

    override fun <E : BitmovinPlayerEvent> removeEventListener(eventClass: KClass<E>, action: (E) -> Unit) {
        eventEmitter.removeEventListener(eventClass, action)
    }
}
