// Stand-in for the player SDK's messages from the cast receiver (the SDK is not served): a message's type says
// how its payload reads, and the registry names the event classes that the receiver's names stand for.
package com.bitmovin.player.cast.data.callback

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.cast.data.RemoteControlMethodCallMessageData
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

class CastEventCallback<T : BitmovinPlayerEvent>(val eventName: String, val event: T)

class CastMethodCallback<T>(val methodCallData: RemoteControlMethodCallMessageData, val eventData: T?)

/** Type 0 carries a player state, 1 an event by its name, 2 the result of a remote method call. */
class CastMessage(val type: Int, val payload: Any?) {
    internal object Reader : JsonDeserializer<CastMessage> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CastMessage {
            val message = json.asJsonObject
            val type = message["type"].asInt
            val payload = message["payload"]?.asJsonObject ?: return CastMessage(type, null)
            return CastMessage(type, when (type) {
                0 -> context.deserialize<PlayerState>(payload, PlayerState::class.java)
                1 -> payload["eventName"].asString.let { name ->
                    val eventClass = CastTypeRegistry.classPairs[name]?.secondClass ?: throw JsonSyntaxException("unknown event $name")
                    CastEventCallback(name, context.deserialize<BitmovinPlayerEvent>(payload["event"], eventClass))
                }
                2 -> context.deserialize<RemoteControlMethodCallMessageData>(payload["methodCallData"], RemoteControlMethodCallMessageData::class.java).let {
                    CastMethodCallback(it, CastTypeRegistry.eventTypes[it.name]?.let { info -> context.deserialize<Any>(payload["eventData"], info.returnType) })
                }
                else -> null
            })
        }
    }
}

object CastTypeRegistry {
    /** The events that the receiver forwards, by their names: the base type and the event's class. */
    val classPairs: Map<String, ClassPair?> = mapOf(
        "onSourceLoaded" to ClassPair(BitmovinPlayerEvent::class.java, SourceLoadedEvent::class.java),
        "onAudioQualityChanged" to ClassPair(BitmovinPlayerEvent::class.java, RemoteAudioQualityChangedEvent::class.java),
        "onVideoQualityChanged" to ClassPair(BitmovinPlayerEvent::class.java, RemoteVideoQualityChangedEvent::class.java),
    )

    /** The results of remote method calls, by the methods' names: the event that carries each and the result's type. */
    val eventTypes: Map<String, TypeInformation> = mapOf(
        "getAvailableAudioQualities" to TypeInformation(GetAvailableAudioQualitiesEvent::class.java, Array<AudioQuality>::class.java),
        "getAvailableVideoQualities" to TypeInformation(GetAvailableVideoQualitiesEvent::class.java, Array<VideoQuality>::class.java),
    )

    class TypeInformation(eventClass: Class<*>, returnType: Class<*>) : ClassTriple(BitmovinPlayerEvent::class.java, eventClass, returnType) {
        val eventClass: Class<*> get() = secondClass
        val returnType: Class<*> get() = thirdClass
    }
}
