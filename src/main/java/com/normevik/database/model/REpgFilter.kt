/*
 * Maps a row of the Room table epg_filters, storing the embedded RLanguage title in
 * title_-prefixed columns and expiresIn in cachedAt.
 */
package com.normevik.database.model

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "epg_filters")
data class REpgFilter(
    @PrimaryKey
    var id: String,
    @Embedded(prefix = "title_")
    val title: RLanguage,
    val values: List<String>,
    val selected: Boolean,
    @ColumnInfo(name = "cachedAt")
    override val expiresIn: Long
) : Expirable(expiresIn) {

    /**
     * Empty defaults: blank id and title, no values, not selected and zero expiry.
     */
    constructor() : this("", RLanguage("", "", ""), emptyList(), false, 0)

    companion object {
        const val TIME_TO_LIVE = 360L
    }
}
