/*
 * Contract for reading the parental ratings as cached database rows.
 */
package com.normevik.repository

import com.normevik.database.model.RRating
import kotlinx.coroutines.flow.Flow

interface ParentalRatingsRepository {
    suspend fun getRatings(): Flow<List<RRating>>
}
