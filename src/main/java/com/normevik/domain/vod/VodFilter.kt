/*
 * Carries the parameters of a VOD query. The limit may be null, and both sorting fields are
 * optional.
 */
package com.normevik.domain.vod

data class VodFilter(
    val origin: String,
    val originalId: String,
    val type: String,
    val limit: String?,
    val sortingId:String="",
    val sortingCriteria: String =""
)
