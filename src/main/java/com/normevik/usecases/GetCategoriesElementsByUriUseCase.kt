/*
 * Looks up the assets behind a URI string through ChannelRepository.getChannelsByUri, returning
 * the result typed as a list of IAsset.
 */
package com.normevik.usecases

import com.normevik.domain.channel.IAsset
import com.normevik.repository.ChannelRepository
import kotlinx.coroutines.flow.Flow

class GetCategoriesElementsByUriUseCase(
    private val channelRepository: ChannelRepository
) : FlowUseCase<List<IAsset>, String>() {

    override suspend fun execute(params: String): Flow<List<IAsset>> {
        return channelRepository.getChannelsByUri(params)
    }
}
