/*
 * Fetches extended details for one asset, chosen by the type and id in ExtendedAssetParams, and
 * emits them as a list of IAsset from ChannelRepository.
 */
package com.normevik.usecases

import com.normevik.domain.asset.ExtendedAssetParams
import com.normevik.domain.channel.IAsset
import com.normevik.repository.ChannelRepository
import kotlinx.coroutines.flow.Flow

class GetExtendedInfoUseCase(
    private val channelRepository: ChannelRepository
) : FlowUseCase<List<IAsset>, ExtendedAssetParams>() {

    override suspend fun execute(params: ExtendedAssetParams): Flow<List<IAsset>> {
        return channelRepository.getExtendedItem(params.type, params.id)
    }
}
