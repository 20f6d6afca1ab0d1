/*
 * Searches assets remotely and channels locally by name. Channel results get a status only when a
 * session token preference exists. In that case the local matches are combined with the
 * subscribed-channel list and re-evaluated whenever either flow emits.
 */
package com.normevik.repository

import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.IAsset
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.local.ChannelLocalDataSource
import com.normevik.repository.datasources.local.ChannelSubscribedLocalDataSource
import com.normevik.repository.datasources.remote.SearchRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class SearchRepositoryImpl(
  private val remote: SearchRemoteDataSourceImpl,
  private val local: ChannelLocalDataSource,
  private val localSubscribed: ChannelSubscribedLocalDataSource,
  private val preferenceService: PreferenceService
) : SearchRepository {

  override suspend fun getSearch(value: String): Flow<List<IAsset>> {
    return remote.searchElements(value)
  }

  override suspend fun getChannelsByName(searchValue: String): Flow<List<IAsset>> {
    if (preferenceService.getPreference(PreferenceService.TOKEN) != null) {
      return local.searchChannels(searchValue).combine(
        localSubscribed.getChannelsSubscribed()
      ) { channels, channelsReference ->
        channels.forEach { live ->
          live.assetStatus =
            if (channelsReference.map { it.channelId }.contains(live.id)) {
              AssetStatus.LOGGED_ALLOWED
            } else {
              AssetStatus.LOGGED_NOT_ALLOWED
            }
        }
        return@combine channels
      }
    }
    // Without a token, channels keep whatever assetStatus the local source gave them.
    return local.searchChannels(searchValue)
  }
}
