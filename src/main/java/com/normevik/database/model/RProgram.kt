package com.normevik.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only the two dates have defaults, both 0; every other field must be passed.
 */
@Entity(tableName = "programs")
data class RProgram(
    @PrimaryKey
    @ColumnInfo(name = "program_id")
    var id: String,
    // Named apart from the channel's title and image: the DAO's queries join both tables.
    @ColumnInfo(name = "programTitle")
    var title: String,
    var shortDescription: String,
    var startDate: Long = 0L,
    var endDate: Long = 0L,
    var channelId: String,
    @ColumnInfo(name = "programImage")
    var image: String,
    var showCatchUp: Boolean,
    var reference: String
)
