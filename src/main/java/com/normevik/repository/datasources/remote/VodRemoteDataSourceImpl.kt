/*
 * Implements the VOD lookups on VodApi by wrapping each single Retrofit call in a cold flow. The
 * flow runs the request synchronously when it is collected, maps the body to domain types and
 * emits at most once. A non-2xx response throws a plain Exception to the collector. A successful
 * response with a null body completes the flow without emitting, so callers must allow for an
 * empty flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.AssetSortingElement
import com.normevik.domain.channel.IAsset
import com.normevik.domain.vod.FilterVod
import com.normevik.platform.PaginableList
import com.normevik.platform.toPaginableList
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.model.toFilterVodDomain
import com.normevik.repository.datasources.remote.retrofit.VodApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class VodRemoteDataSourceImpl(
    private val vodApi: VodApi) : VodRemoteDataSource {

    /**
     * The whole filter body is converted by toFilterVodDomain in one step.
     */
    override suspend fun getFiltersVod(): Flow<List<FilterVod>> = flow {
        val response = vodApi.getFiltersVod().execute()
        if (response.isSuccessful) {
            response.body()?.let { emit(it.toFilterVodDomain()) }
        } else {
            throw Exception("NetworkCall error")
        }
    }

    override suspend fun getItemsVod(origin: String, originalId: String, type: String, limit: String): Flow<PaginableList<IAsset>> {
        return flow {
            // Blocking call, made only when the flow is collected.
            // The node's children: the rails of a section, or the items of a category.
            val response = vodApi.getItemsVod(originalId, limit).execute()
            if (response.isSuccessful) {
                response.body()?.let {
                    emit(
                        it.toDomain().toPaginableList(it.hasMore))
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }
    }

    override suspend fun getItemsByUri(uri:String): Flow<PaginableList<IAsset>> {
        return flow {
            // The body is mapped in the same way as in getItemsVod, so both paths give the same
            // paged result.
            val response = vodApi.getVodByUri(uri).execute()
            if (response.isSuccessful) {
                response.body()?.let {
                    emit(
                        it.toDomain().toPaginableList(it.hasMore))
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }
    }

    override suspend fun getItemsVodSorting(origin: String, originalId: String, type: String): Flow<List<AssetSortingElement>> = flow {
        val response = vodApi.getItemsVodSorting(originalId).execute()
        if (response.isSuccessful) {
            // The sort options are passed on as the body's response list, with no domain mapping.
            response.body()?.let { emit(it.response) }
        } else {
            throw Exception("NetworkCall error")
        }
    }

    /**
     * The category's items in the order asked for; no sorting id gives the category's own order.
     */
    override suspend fun applySortingItemsVod(origin: String, originalId: String, type: String, sortingId: String, sortingCriteria: String): Flow<List<IAsset>> = flow {
        val response = vodApi.applySortingItemsVod(originalId, sortingId, sortingCriteria).execute()
        if (response.isSuccessful) {
            // Unlike getItemsVod, the result is a plain list with no hasMore flag.
            response.body()?.let { emit(it.toDomain()) }
        } else {
            throw Exception("NetworkCall error")
        }
    }
}
