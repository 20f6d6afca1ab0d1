package com.normevik.domain.cms

import com.google.gson.annotations.SerializedName

/**
 * Channel ids a CMS entry keeps (in order) and leaves out.
 */
data class FilterResponse(
    @SerializedName("include")
    val include: List<String> = listOf(),
    @SerializedName("exclude")
    val exclude: List<String> = listOf()
)
