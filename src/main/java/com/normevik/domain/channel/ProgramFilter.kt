/*
 * Holds a channel id with start and end bounds as Long values.
 */
package com.normevik.domain.channel

data class ProgramFilter(
    val startDate: Long,
    val endDate: Long,
    val channelId: String
)
