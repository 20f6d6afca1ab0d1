/*
 * Loads an asset's seasons from the channel repository, passing on just the type and id taken from
 * the extended asset params.
 */
package com.normevik.usecases

import com.normevik.domain.asset.ExtendedAssetParams
import com.normevik.domain.channel.IAsset
import com.normevik.repository.ChannelRepository

import kotlinx.coroutines.flow.Flow

class GetSeasonsUseCase(
    private val channelRepository: ChannelRepository
) : FlowUseCase<List<IAsset>, ExtendedAssetParams>() {
    override suspend fun execute(params: ExtendedAssetParams): Flow<List<IAsset>> {
        return channelRepository.getSeasons(params.type, params.id)
    }
}
