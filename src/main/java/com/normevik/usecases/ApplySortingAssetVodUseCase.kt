/*
 * Sorts VOD assets by passing five fields of a VodFilter straight to
 * VodRepository.applySortingAssetsVod and returning its flow unchanged.
 */
package com.normevik.usecases

import com.normevik.domain.channel.IAsset
import com.normevik.domain.vod.VodFilter
import com.normevik.repository.VodRepository
import kotlinx.coroutines.flow.Flow

class ApplySortingAssetVodUseCase(private val vodRepository: VodRepository) :
        FlowUseCase<List<IAsset>, VodFilter>() {
    override suspend fun execute(params: VodFilter): Flow<List<IAsset>> {
        // Arguments are positional, so their order must match the repository's parameter order.
        return vodRepository.applySortingAssetsVod(params.origin, params.originalId,
            params.type, params.sortingId, params.sortingCriteria)
    }
}
