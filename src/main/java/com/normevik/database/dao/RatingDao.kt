/*
 * Room DAO for ratings: replacing inserts and a Flow of all rows that emits again on change.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RRating
import kotlinx.coroutines.flow.Flow

@Dao
interface RatingDao : BaseDao<RRating> {

    @Query("SELECT * FROM ratings")
    fun getRatings(): Flow<List<RRating>>
}
