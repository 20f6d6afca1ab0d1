package com.normevik.database.model

/**
 * Only the two dates have defaults, both 0; every other field must be passed.
 */
data class RProgram(
    var id: String,
    var title: String,
    var shortDescription: String,
    var startDate: Long = 0L,
    var endDate: Long = 0L,
    var channelId: String,
    var image: String,
    var showCatchUp: Boolean,
    var reference: String
)
