/*
 * Passes the asset straight to the channel repository and returns its live playing info flow
 * unchanged, adding no mapping or error handling.
 */
package com.normevik.usecases

import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.LiveInfo
import com.normevik.repository.ChannelRepository

import kotlinx.coroutines.flow.Flow

class GetLiveInfoUseCase(
    private val channelRepository: ChannelRepository
) : FlowUseCase<LiveInfo, IAsset>() {
    override suspend fun execute(params: IAsset): Flow<LiveInfo> {
        return channelRepository.getLivePlayingInfo(params)
    }
}
