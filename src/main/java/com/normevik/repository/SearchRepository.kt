package com.normevik.repository

import com.normevik.domain.channel.IAsset
import kotlinx.coroutines.flow.Flow

/**
 * Global OMTV search repository.
 */
interface SearchRepository {

  /**
   * Global search method, returns matches from the remote source.
   *
   * @param value search term introduced by user
   * @return Flow<List<IAsset>> with the matches.
   */
  suspend fun getSearch(value: String): Flow<List<IAsset>>

  /**
   * Channel search method, returns matches from local channels. With a session token the
   * channels are marked as allowed or not allowed according to the subscribed channels.
   *
   * @param searchValue search term introduced by user
   * @return Flow<List<IAsset>> with the matches.
   */
  suspend fun getChannelsByName(searchValue: String): Flow<List<IAsset>>
}
