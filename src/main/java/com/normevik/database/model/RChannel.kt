/*
 * Maps a row of the Room table channels, passing expiresIn up to Expirable while storing it in the
 * cachedAt column.
 */
package com.normevik.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "channels")
data class RChannel(
    @PrimaryKey
    var id: String,
    var title: String,
    var url: String,
    var image: String,
    val carouselImage: String? = null,
    val userId: Long,
    @ColumnInfo(name = "cachedAt")
    override val expiresIn: Long,
    val prLevel: Int,
    val startOverUrl: String,
    val startOverTimeWindow: Int
) : Expirable(expiresIn) {

    /**
     * No-argument constructor that fills every field with empty strings, a null carousel image and
     * zeros.
     */
    constructor() : this("", "", "", "", null, 0, 0, 0, "", 0)

    companion object {
        // Only code inside this class can change this value.
        var TIME_TO_LIVE: Long = 60
            private set
    }
}
