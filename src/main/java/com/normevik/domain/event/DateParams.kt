package com.normevik.domain.event

/**
 * As a data class, two params with the same dates and channel compare equal.
 */
data class DateParams(
    val startDate: Float,
    val endDate: Float,
    val channelId: String
)
