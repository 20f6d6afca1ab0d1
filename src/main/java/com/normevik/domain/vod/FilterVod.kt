/*
 * Describes one VOD filter. The no-argument constructor builds a fully blank instance, and isEmpty
 * returns true only when all four fields are blank.
 */
package com.normevik.domain.vod

data class FilterVod(
    val id: String,
    val title: String,
    var origin: String,
    var type: String,
) {
    constructor() : this(
        id = "",
        title = "",
        origin = "",
        type = "",
    )

    fun isEmpty(): Boolean {
        return id.isEmpty() && title.isEmpty() && origin.isEmpty() && type.isEmpty()
    }
}
