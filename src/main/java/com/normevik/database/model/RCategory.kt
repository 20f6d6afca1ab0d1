/*
 * Room row in table categories for one menu category: title texts in title_-prefixed columns,
 * channel id lists to include or exclude, the menu section type string and the category's order in
 * its section. expiresIn is kept in the column named cachedAt.
 */
package com.normevik.database.model

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
data class RCategory(
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    var id: String,
    @Embedded (prefix = "title_")
    val title: RLanguage,
    @NonNull
    @ColumnInfo(name = "url")
    var url: String,
    @ColumnInfo(name = "includeChannelIds")
    val includeChannelIds: List<String>,
    @ColumnInfo(name = "excludeChannelIds")
    val excludeChannelIds: List<String>,
    @NonNull
    @ColumnInfo(name = "cachedAt")
    override val expiresIn: Long,
    @ColumnInfo(name = "menuSectionType")
    val menuSectionType: String,
    // Position of the category in its CMS section
    val categoryOrderId: Int = 0
): Expirable (expiresIn) {
    /**
     * Leaves expiresIn at 0 and categoryOrderId at its default 0.
     */
    constructor(): this("", RLanguage("", "", ""), "", listOf(),
        listOf(), 0, "")

    companion object {
        // toCategoryDBModel passes this to DateUtils.getTimeToLiveToCurrentDate to set expiresIn.
        val TIME_TO_LIVE: Long = 60
    }
}
