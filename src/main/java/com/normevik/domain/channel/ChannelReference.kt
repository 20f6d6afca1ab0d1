package com.normevik.domain.channel

/**
 * A channel the household is subscribed to.
 */
data class ChannelReference(
    val channelId: String
)
