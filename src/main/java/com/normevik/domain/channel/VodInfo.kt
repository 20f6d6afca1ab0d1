/*
 * Mutable, Java-serializable holder of an item's descriptive metadata, with one derived property
 * that joins the cast names for display.
 */
package com.normevik.domain.channel

import java.io.Serializable

data class VodInfo(
    var synopsis: String = "",
    var cast: List<String> = emptyList(),
    var year: Int = 0,
    var rating: Int = 0,
    var genre: String = "",
    var subgenre: String = "",
    var type: String = "",
    var seriesId: String = "",
    var season: Int = 0,
    var episode: Int = 0,
    var origin: String = "",
    var originType: String = "",
    var bookmarkId: String = "",
    var ingestType: String = "",
) : Serializable {
    val formattedCast: String
        get() {
            var formattedCast = ""
            // Rebuilt on every read: each name gets a trailing space, with a comma before it on
            // all but the last, so ["A", "B"] gives "A, B " and an empty cast gives "".
            cast.forEachIndexed { index, actor ->
                formattedCast += actor
                formattedCast += if (index != cast.size-1) "," else ""
                formattedCast += " "
            }
            return formattedCast
        }
}
