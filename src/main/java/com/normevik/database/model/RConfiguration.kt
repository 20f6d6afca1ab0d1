/*
 * Room row of app configuration. The id is generated from the default 0, so each insert of a new
 * object adds a row.
 */
package com.normevik.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "configuration")
data class RConfiguration(
    val registerUri: String,
    val toggleLogin: Boolean,
    val profile: Int,
    val guestMode: Boolean,
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0
)
