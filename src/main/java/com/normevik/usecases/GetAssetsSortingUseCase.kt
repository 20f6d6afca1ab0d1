/*
 * Fetches the asset sorting list by passing the filter's origin, originalId and type to the VOD
 * repository and returning its flow unchanged.
 */
package com.normevik.usecases

import com.normevik.domain.channel.AssetSortingElement
import com.normevik.domain.vod.VodFilter
import com.normevik.repository.VodRepository
import kotlinx.coroutines.flow.Flow

class GetAssetsSortingUseCase(private val vodRepository: VodRepository)
    : FlowUseCase<List<AssetSortingElement>, VodFilter>() {

    override suspend fun execute(params: VodFilter): Flow<List<AssetSortingElement>> =
            vodRepository.getAssetsVodSorting(params.origin, params.originalId, params.type)
}
