/*
 * Fetches VOD categories as a flow, flattening VodParams (its nested filter plus fromCategory)
 * into positional arguments; limit is passed as it is, without the empty-string fallback
 * GetAssetsVodUseCase applies.
 */
package com.normevik.usecases

import com.normevik.domain.home.categories.VodCategory
import com.normevik.domain.vod.VodParams
import com.normevik.repository.VodRepository
import kotlinx.coroutines.flow.Flow

class GetCategoriesVodUseCase(
    private val vodRepository: VodRepository
) : FlowUseCase<List<VodCategory>, VodParams>() {

    override suspend fun execute(params: VodParams): Flow<List<VodCategory>> {
        return vodRepository.getCategoriesVod(params.filter.origin, params.filter.originalId, params.filter.type, params.filter.limit, params.fromCategory)
    }
}
