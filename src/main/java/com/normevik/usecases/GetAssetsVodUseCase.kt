/*
 * Fetches the VOD assets of one category as a flow, unpacking a VodFilter into the separate
 * arguments VodRepository expects.
 */
package com.normevik.usecases

import com.normevik.domain.channel.IAsset
import com.normevik.domain.vod.VodFilter
import com.normevik.repository.VodRepository
import kotlinx.coroutines.flow.Flow

class GetAssetsVodUseCase(
    private val vodRepository: VodRepository
) : FlowUseCase<List<IAsset>, VodFilter>() {

    override suspend fun execute(params: VodFilter): Flow<List<IAsset>> {
        // A null limit is sent as an empty string rather than null.
        return vodRepository.getAssetsByCategoryVod(params.origin, params.originalId, params.type, params.limit ?: "")
    }
}
