/*
 * Room row of a rating, holding an id as its key, a name and a numeric level.
 */
package com.normevik.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ratings")
data class RRating(
    @PrimaryKey
    val id: String,
    val name: String,
    val level: Int
)
