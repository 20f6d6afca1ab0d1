/*
 * Serves channel lists, subscriptions and asset lookups by reading local stores first and
 * refreshing them from the remote source in the background. For channels and subscribed channels,
 * each local emission is returned as is, and an empty emission or a forced refresh starts a
 * coroutine that writes non-empty remote results into the local store. getChannelsUserSubscribed
 * combines both flows to set each channel's status, and the other lookups pass straight to the
 * remote source.
 */
package com.normevik.repository

import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.LiveInfo
import com.normevik.platform.PaginableList
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.local.ChannelLocalDataSource
import com.normevik.repository.datasources.local.ChannelSubscribedLocalDataSource
import com.normevik.repository.datasources.remote.AssetRemoteDataSource
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

class ChannelRepositoryImpl(
    private val local: ChannelLocalDataSource,
    private val localSubscribed: ChannelSubscribedLocalDataSource,
    private val remote: AssetRemoteDataSource,
    private val preferenceService: PreferenceService
) : ChannelRepository {

    /**
     * Passed unchanged to every remote channel fetch.
     */
    private val param = "PC"

    override suspend fun getChannels(fetchAlways: Boolean): Flow<List<AssetLive>> =
        local.getChannels().flowFlatMap {
            // Checked on each local emission, so with fetchAlways true every emission starts
            // another remote fetch; the local list is still passed on, even when empty.
            if (it.isEmpty() || fetchAlways)
                fetchRemote()
            it
        }

    override suspend fun getChannelsByUri(uri: String): Flow<PaginableList<IAsset>> =
        remote.getChannelsByUri(uri)

    private suspend fun fetchRemote() {
        // The Deferred is never awaited, so this returns at once, the fetch runs in GlobalScope
        // beyond the caller, and any failure stays inside the Deferred.
        GlobalScope.async {
            remote.getChannels(param).flowFlatMap {
                // An empty remote result never overwrites the local channels.
                if (it.isNotEmpty())
                    updateChannels(it)
                it
            }.collect()
        }
    }

    private fun updateChannels(assetLives: List<IAsset>) =
        local.updateChannels(assetLives as List<AssetLive>)

    override suspend fun getChannelsSubscribed(fetchAlways: Boolean): Flow<List<ChannelReference>> {
        return localSubscribed.getChannelsSubscribed().flowFlatMap {
            if (it.isEmpty() || fetchAlways)
                fetchRemoteSubscribed()
            it
        }
    }

    private fun updateChannelsSubscribed(channels: List<ChannelReference>) =
        localSubscribed.updateChannelsSubscribed(channels)

    private suspend fun fetchRemoteSubscribed() {
        GlobalScope.async {
            // The token is read with !!, so a missing token throws inside the async block rather
            // than to the caller.
            remote.getChannelsSubscribed(preferenceService.getPreference(PreferenceService.TOKEN)!!)
                .flowFlatMap {
                    if (it.isNotEmpty())
                        updateChannelsSubscribed(it)
                    it
                }.catch {
                }
                .collect()
        }
    }

    override suspend fun removeAllChannelsSubscribed(){
        localSubscribed.removeAllChannelsSubscribed()
    }

    @ExperimentalCoroutinesApi
    override suspend fun getLivePlayingInfo(channel: IAsset): Flow<LiveInfo> {
        return getRemoteLivePlayingInfo(channel)
    }

    override suspend fun getExtendedItem(type: String, id: String): Flow<List<IAsset>> {
        return remote.getAssetByValue(type, id)
    }

    override suspend fun getSeasons(type: String, id: String): Flow<List<IAsset>> {
        return remote.getSeasons(type, id)
    }

    @ExperimentalCoroutinesApi
    override suspend fun getChannelsUserSubscribed(fetchAlways: Boolean): Flow<List<AssetLive>> {
        // Without a token the channels are returned with their statuses left as stored.
        if (preferenceService.getPreference(PreferenceService.TOKEN) == null) {
            return getChannels(fetchAlways)
        }
        // combine emits only after both flows have emitted once, then again whenever either emits.
        return combine(
            getChannels(fetchAlways),
            getChannelsSubscribed(fetchAlways)
        ) { channels, channelsReference ->
            channels.map {
                 // Statuses are set in place on the shared objects. For example, with a reference
                 // to channelId 3 and channels 3 and 5, channel 3 becomes LOGGED_ALLOWED and
                 // channel 5 LOGGED_NOT_ALLOWED.
                 if (channelsReference.any { ref -> ref.channelId == it.id }) it.assetStatus =
                    AssetStatus.LOGGED_ALLOWED else it.assetStatus = AssetStatus.LOGGED_NOT_ALLOWED
            }
            channels
        }

    }

    private suspend fun getRemoteLivePlayingInfo(channel: IAsset): Flow<LiveInfo> {
        return remote.getLivePlayingInfo(channel)
    }

    /**
     * Nothing is removed until the flow is collected, and only the channel store is cleared, not
     * the subscribed store.
     */
    override suspend fun clearAll(): Flow<Unit> = flow {
        local.removeAll()
        emit(Unit)
    }
}
