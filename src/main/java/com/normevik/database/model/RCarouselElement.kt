/*
 * Room row in table carousel_elements for one carousel entry, with the title's language texts in
 * title_-prefixed columns and an expiry held through Expirable.
 */
package com.normevik.database.model

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "carousel_elements")
data class RCarouselElement(
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "uri")
    val uri: String,
    @Embedded (prefix = "title_")
    val title: RLanguage,
    @ColumnInfo(name = "cachedAt")
    override val expiresIn: Long
): Expirable(expiresIn) {

    /**
     * Fills empty strings and an expiresIn of 0.
     */
    constructor(): this("", "", RLanguage("", "", ""), 0)

    companion object {
        // toCarouselDBModel turns this into expiresIn.
        val TIME_TO_LIVE: Long = 60
    }
}
