package com.normevik.domain.channel

/**
 * Channel ids to keep (in this order) and to leave out; an empty includes list keeps every channel.
 */
open class ChannelFilter(
    val includes: List<String> = emptyList(),
    val excludes: List<String> = emptyList()
)
