/*
 * Declares the remote asset calls: lookups by type and id, channel lists, subscribed channel
 * references, paginated channels by URI, seasons and live playing info, each returned as a Flow
 * from a suspending function.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.LiveInfo
import com.normevik.platform.PaginableList
import kotlinx.coroutines.flow.Flow

interface AssetRemoteDataSource {

    suspend fun getAssetByValue(type: String, id: String): Flow<List<IAsset>>

    suspend fun getChannels(param: String): Flow<List<IAsset>>

    suspend fun getChannelsSubscribed(token: String): Flow<List<ChannelReference>>

    suspend fun getChannelsByUri(param: String): Flow<PaginableList<IAsset>>

    suspend fun getSeasons(type: String, id: String): Flow<List<IAsset>>

    suspend fun getLivePlayingInfo(channel: IAsset): Flow<LiveInfo>
}
