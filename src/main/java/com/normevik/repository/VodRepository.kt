/*
 * Declares the VOD data contract: category lists, filters, paged assets per category, and the
 * sorting options for a category, along with a call that applies one of them. Every method is
 * suspending and returns a Flow.
 */
package com.normevik.repository

import com.normevik.domain.channel.AssetSortingElement
import com.normevik.domain.channel.IAsset
import com.normevik.domain.home.categories.VodCategory
import com.normevik.domain.vod.FilterVod
import com.normevik.platform.PaginableList
import kotlinx.coroutines.flow.Flow

interface VodRepository {

  suspend fun getCategoriesVod(
    origin: String,
    originalId: String?,
    type: String?,
    limit: String?,
    fromCategory: Boolean
  ): Flow<List<VodCategory>>

  suspend fun getFiltersVod(): Flow<List<FilterVod>>

  suspend fun getAssetsByCategoryVod(
    origin: String,
    originalId: String,
    type: String,
    limit: String
  ): Flow<PaginableList<IAsset>>

  suspend fun getAssetsVodSorting(
    origin: String,
    originalId: String,
    type: String
  ): Flow<List<AssetSortingElement>>

  /**
   * Returns paged assets in the same way as getAssetsByCategoryVod, but with the chosen sorting
   * applied.
   */
  suspend fun applySortingAssetsVod(
    origin: String,
    originalId: String,
    type: String,
    sortingId: String,
    sortingCriteria: String
  ): Flow<PaginableList<IAsset>>
}
