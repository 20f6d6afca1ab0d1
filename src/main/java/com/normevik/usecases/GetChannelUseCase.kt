/*
 * Emits the user's subscribed live channels narrowed by a ChannelFilter in three chained steps on
 * each emission: keep included ids, drop excluded ids, then order by the include list.
 */
package com.normevik.usecases

import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.ChannelFilter
import com.normevik.repository.ChannelRepository
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class GetChannelUseCase(
    private val channelRepository: ChannelRepository
) :
    FlowUseCase<List<AssetLive>, ChannelFilter>() {

    /**
     * Invoked without a filter, it gives every channel.
     */
    override fun defaultParams() = ChannelFilter()

    override suspend fun execute(params: ChannelFilter): Flow<List<AssetLive>> {
        return channelRepository.getChannelsUserSubscribed().flowFlatMap { channel ->
            channel.filter {
                params.includes.isEmpty() || params.includes.contains(it.id)
            }
        }.flowFlatMap { channel ->
            channel.filter {
                params.excludes.isEmpty() || !params.excludes.contains(it.id)
            }
        }.flowFlatMap { channel ->
            if (params.includes.isNotEmpty()) {
                // With includes set, output follows their order, e.g. includes [c, a] over [a, b,
                // c] gives [c, a]; ids excluded or not subscribed are skipped, and a repeated id
                // repeats its channel.
                params.includes.mapNotNull { include ->
                    channel.firstOrNull { it.id == include }
                }
            } else channel.toMutableList()
        }
    }

}
