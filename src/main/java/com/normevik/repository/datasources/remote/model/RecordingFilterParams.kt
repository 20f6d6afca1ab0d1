/*
 * Builds a JSON recording filter from either a programme id or a list of recording types.
 */
package com.normevik.repository.datasources.remote.model

import com.normevik.domain.channel.RecordingType

import org.json.JSONObject

class RecordingFilterParams{
    val map = mutableMapOf<String, Any>()
    private var id: String? = null
    private var types: List<RecordingType>? = null
    
    constructor(id: String) {
        this.id = id
    }

    constructor(types : List<RecordingType>) {
        this.types = types
    }

    /**
     * Each call writes into the public map and then serializes it: deviceType always, status as an
     * $in list of type strings, or programmeId.
     */
    override fun toString(): String {
        map["deviceType"] = "OTT4KK"
        types?.let {
            map["status"] = mapOf("\$in" to it.map { it.toString() })
        }

        id?.let {
            map["programmeId"] = it
        }

        return JSONObject(map).toString()
    }
}
