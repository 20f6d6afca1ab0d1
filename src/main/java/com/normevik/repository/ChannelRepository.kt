/*
 * Declares channel and asset lookups: full and subscribed channel lists, paginated assets by URI,
 * live playback info, and extended items and seasons by type and id, plus clearing operations.
 */
package com.normevik.repository

import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.LiveInfo
import com.normevik.platform.PaginableList
import kotlinx.coroutines.flow.Flow

interface ChannelRepository {

    /**
     * Implementations inherit the false defaults for fetchAlways and cannot redeclare them.
     */
    suspend fun getChannels(fetchAlways: Boolean = false): Flow<List<AssetLive>>
    suspend fun getChannelsUserSubscribed(fetchAlways: Boolean = false): Flow<List<AssetLive>>
    suspend fun getChannelsSubscribed(fetchAlways: Boolean = false): Flow<List<ChannelReference>>
    suspend fun getChannelsByUri(uri: String): Flow<PaginableList<IAsset>>
    suspend fun getLivePlayingInfo(channel: IAsset): Flow<LiveInfo>
    suspend fun getExtendedItem(type: String, id: String): Flow<List<IAsset>>
    suspend fun getSeasons(type: String, id: String): Flow<List<IAsset>>
    suspend fun removeAllChannelsSubscribed()
    suspend fun clearAll(): Flow<Unit>
}
