/*
 * Fetches the parental ratings with one blocking request per collection, run on the IO dispatcher.
 * On success it emits the list under the body's response once. A null body emits nothing, and a
 * non-2xx status throws to the collector.
 */
package com.normevik.repository.datasources.remote

import com.normevik.repository.datasources.remote.model.ParentalRating
import com.normevik.repository.datasources.remote.retrofit.ParentalRatingsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ParentalRatingsRemoteDataSourceImpl(
    private val parentalRatingsApi: ParentalRatingsApi
) {
    fun getParentalRatings(): Flow<List<ParentalRating>> = flow {
        val response = parentalRatingsApi.getParentalRatings().execute()
        if (response.isSuccessful) {
            // Only the inner list is emitted; the wrapper is dropped here.
            response.body()?.let { emit(it.response) }
        } else {
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)
}
