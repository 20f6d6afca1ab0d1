// Stand-in for the player SDK's JSON converter (the SDK is not served): Gson, reading cast messages by their type,
// and a source by its kind.
package com.bitmovin.player.json

import com.bitmovin.player.cast.data.callback.CastMessage
import com.bitmovin.player.config.media.AdaptiveSource
import com.bitmovin.player.config.media.DASHSource
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SmoothSource
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSyntaxException

class JsonConverter private constructor() {
    private val gson: Gson = GsonBuilder().registerTypeAdapter(CastMessage::class.java, CastMessage.Reader)
        .registerTypeAdapter(AdaptiveSource::class.java, sourceReader).create()

    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)

    fun toJson(value: Any?): String = gson.toJson(value)

    companion object {
        /** A source is its kind (a MediaSourceType's name) and its url, as {"type":"HLS","url":"…"}. */
        private val sourceReader = JsonDeserializer<AdaptiveSource> { json, _, _ ->
            val source = json.asJsonObject
            val url = source["url"]?.asString ?: throw JsonSyntaxException("a source without url")
            when (MediaSourceType.values().firstOrNull { it.name == source["type"]?.asString }) {
                MediaSourceType.HLS -> HLSSource(url)
                MediaSourceType.DASH -> DASHSource(url)
                MediaSourceType.SMOOTH -> SmoothSource(url)
                null -> throw JsonSyntaxException("a source of unknown kind")
            }
        }

        private val instance = JsonConverter()

        @JvmStatic
        fun getInstance() = instance
    }
}
