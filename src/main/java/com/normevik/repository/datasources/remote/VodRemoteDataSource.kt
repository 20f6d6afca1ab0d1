/*
 * Sets out the remote VOD lookups: the filter list, a node's items as a paged list, items by uri,
 * a category's sort options and its items re-sorted, each returned as a Flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.AssetSortingElement
import com.normevik.domain.channel.IAsset
import com.normevik.domain.vod.FilterVod
import com.normevik.platform.PaginableList
import kotlinx.coroutines.flow.Flow

interface VodRemoteDataSource {

    suspend fun getFiltersVod(): Flow<List<FilterVod>>
    suspend fun getItemsVod(origin: String, originalId: String, type: String, limit: String): Flow<PaginableList<IAsset>>
    /**
     * Gives the same paged shape as getItemsVod, but is reached through a uri instead of an id.
     */
    suspend fun getItemsByUri(uri:String): Flow<PaginableList<IAsset>>
    suspend fun getItemsVodSorting(origin: String, originalId: String, type: String): Flow<List<AssetSortingElement>>
    suspend fun applySortingItemsVod(
        origin: String, originalId: String, type: String, sortingId: String, sortingCriteria: String): Flow<List<IAsset>>
}
