/*
 * Serves video-on-demand filters, categories, sorting options and asset pages, mostly by handing
 * calls straight to the remote data source. Category lists are built one of two ways: from the VOD
 * menu section's categories, each fetched by its uri, or from a rail of assets, each fetched again
 * as its own page of items. Either way, every fetched page is wrapped in a VodCategory with a
 * formatted title and the page's hasMoreItems flag.
 */
package com.normevik.repository

import com.normevik.domain.channel.AssetSortingElement
import com.normevik.domain.channel.IAsset
import com.normevik.domain.home.categories.VodCategory
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.domain.vod.FilterVod
import com.normevik.platform.PaginableList
import com.normevik.platform.toPaginableList
import com.normevik.repository.datasources.remote.VodRemoteDataSourceImpl
import com.normevik.utils.TextTransform
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList

class VodRepositoryImpl(
    private val vodRemoteDataSource: VodRemoteDataSourceImpl,
    private val categoryRepository: CategoryRepository
) : VodRepository {

    override suspend fun getFiltersVod(): Flow<List<FilterVod>> {
        return getRemoteFiltersVod()
    }

    override suspend fun getCategoriesVod(
        origin: String,
        originalId: String?,
        type: String?,
        limit: String?,
        fromCategory: Boolean
    ): Flow<List<VodCategory>> {
        // When fromCategory is true, origin, originalId, type and limit are all ignored.
        return if (fromCategory) {
            getRemoteItemsVodFromCategory()
        } else {
            // Null originalId and type become empty strings here, while limit stays nullable and
            // is defaulted to an empty string inside getRemoteItemsVod.
            getRemoteItemsVod(origin, originalId ?: "", type ?: "", limit)
        }
    }

    override suspend fun getAssetsByCategoryVod(
        origin: String,
        originalId: String,
        type: String,
        limit: String
    ): Flow<PaginableList<IAsset>> {
        return vodRemoteDataSource.getItemsVod(origin, originalId, type, limit)
    }

    override suspend fun getAssetsVodSorting(
        origin: String,
        originalId: String,
        type: String
    ): Flow<List<AssetSortingElement>> {
        return vodRemoteDataSource.getItemsVodSorting(origin, originalId, type)
    }

    override suspend fun applySortingAssetsVod(
        origin: String,
        originalId: String,
        type: String,
        sortingId: String,
        sortingCriteria: String
    ): Flow<PaginableList<IAsset>> {
        return vodRemoteDataSource.applySortingItemsVod(
            origin = origin, originalId = originalId, type = type, sortingId = sortingId,
            sortingCriteria = sortingCriteria
        ).map {
            // The sorted items are converted into a PaginableList here, whereas
            // getAssetsByCategoryVod gets a PaginableList straight from the data source.
            it.toPaginableList(false)
        }
    }

    /*
    * Private section
    */
    private suspend fun getRemoteFiltersVod(): Flow<List<FilterVod>> {
        return vodRemoteDataSource.getFiltersVod()
    }

    private suspend fun getRemoteItemsVodFromCategory(): Flow<List<VodCategory>> {
        // List.flatMap is inline, so each toList suspends in turn: categories are requested one
        // after another, and each emission of a category's item flow becomes one VodCategory, kept
        // in category order. uri, origin and originType are left empty.
        return categoryRepository.getSingleCategory(MenuSectionTypes.VOD).flowFlatMap {
            // Each category's items become one VodCategory
            it.flatMap { category ->
                vodRemoteDataSource.getItemsByUri(category.uri).flowFlatMap { list ->
                    VodCategory(
                        id = category.id,
                        title = TextTransform.formatTitle(category.title),
                        uri = "",
                        includeChannelIds = emptyList(),
                        excludeChannelIds = emptyList(),
                        assetList = list,
                        hasMoreItems = list.hasMoreItems(),
                        origin = "",
                        originType = "",
                    )
                }.toList()
            }
        }
    }

    private suspend fun getRemoteItemsVod(
        origin: String, originalId: String, type: String, limit: String? = null
    ): Flow<List<VodCategory>> {
        // Each asset in the outer page triggers one more request through getAssetsByCategoryVod,
        // made one after another, and the same limit is reused for every inner page. With 5 rail
        // assets, that means 6 remote calls.
        return vodRemoteDataSource.getItemsVod(origin, originalId, type, limit ?: "")
            .flowFlatMap {
                // Each rail asset is loaded as its own category of items
                it.flatMap { vodCategory ->
                    getAssetsByCategoryVod(
                        vodCategory.originAsset, vodCategory.idAsset ?: "", vodCategory.originTypeAsset, limit ?: ""
                    ).flowFlatMap {
                        // id takes idAsset unchanged, so it can be null even though the request
                        // above used an empty string in its place.
                        VodCategory(
                            id = vodCategory.idAsset,
                            title = TextTransform.formatTitle(vodCategory.titleAsset),
                            uri = "",
                            includeChannelIds = emptyList(),
                            excludeChannelIds = emptyList(),
                            assetList = it,
                            hasMoreItems = it.hasMoreItems(),
                            origin = vodCategory.originAsset,
                            originType = vodCategory.originTypeAsset
                        )
                    }.toList()
                }
            }
    }
}
