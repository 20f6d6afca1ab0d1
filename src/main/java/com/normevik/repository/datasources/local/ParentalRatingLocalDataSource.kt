/*
 * Reads and inserts parental ratings through RatingDao, passing RRating database models through as
 * they are, with no domain mapping.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.RatingDao
import com.normevik.database.model.RRating

import kotlinx.coroutines.flow.Flow

class ParentalRatingLocalDataSource(
    private val ratingDao: RatingDao
) {
    fun getRatings(): Flow<List<RRating>> {
        return ratingDao.getRatings()
    }

    fun updateRatings(
        ratings: List<RRating>
    ) {
        ratingDao.insertAll(
            *ratings.toTypedArray()
        )
    }
}
