package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The channels the household is subscribed to, under the "response" key.
 */
class ChannelSubscribedResponse(response: List<ChannelReference>) : ListBaseResponse<ChannelReference>(response)

data class ChannelReference(
    @SerializedName("channelId")
    val channelId: String
)
