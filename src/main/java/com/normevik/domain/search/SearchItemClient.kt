/*
 * Gson maps a search result's JSON keys to these nullable fields. The broadcast times stay
 * strings, while SearchItem takes its start and end as Long.
 */
package com.normevik.domain.search

import com.google.gson.annotations.SerializedName

class SearchItemClient(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("channelName")
    val channel: String? = null,

    @SerializedName("imageUrl")
    val imageUrl: String? = null,

    @SerializedName("broadcastStartTime")
    var start: String? = null,

    @SerializedName("broadcastEndTime")
    var end: String? = null,

    @SerializedName("entityType")
    val entityType: String? = null,

    @SerializedName("externalChannelId")
    val externalChannelId: String? = null
)
