// Stand-in for the player SDK's JSON converter (the SDK is not served): Gson, reading cast messages by their type.
package com.bitmovin.player.json

import com.bitmovin.player.cast.data.callback.CastMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class JsonConverter private constructor() {
    private val gson: Gson = GsonBuilder().registerTypeAdapter(CastMessage::class.java, CastMessage.Reader).create()

    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)

    fun toJson(value: Any?): String = gson.toJson(value)

    companion object {
        private val instance = JsonConverter()

        @JvmStatic
        fun getInstance() = instance
    }
}
