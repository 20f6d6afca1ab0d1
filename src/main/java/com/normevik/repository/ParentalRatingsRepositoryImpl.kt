/*
 * Refreshes the parental ratings from the backend, writes them to the local store, then serves
 * what the store holds. onEach finishes the write before flatMapConcat starts reading, so the read
 * sees the fresh rows. A failed request throws before the cache is touched, and that error reaches
 * the collector. An empty body emits nothing, so no cached read starts.
 */
package com.normevik.repository

import com.normevik.database.model.RRating
import com.normevik.database.model.toDBModel
import com.normevik.repository.datasources.local.ParentalRatingLocalDataSource
import com.normevik.repository.datasources.remote.ParentalRatingsRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onEach

class ParentalRatingsRepositoryImpl(
    private val local: ParentalRatingLocalDataSource,
    private val remote: ParentalRatingsRemoteDataSourceImpl
) : ParentalRatingsRepository {
    /**
     * The backend's ratings, cached, then read from the cache.
     */
    override suspend fun getRatings(): Flow<List<RRating>> =
        remote.getParentalRatings()
            .onEach { ratings -> local.updateRatings(ratings.map { it.toDBModel() }) }
            .flatMapConcat { local.getRatings() }
}
