/*
 * Wraps the channels web API as cold Kotlin flows and maps its response models to domain assets.
 * Each request runs a synchronous Retrofit execute call only when its flow is collected. Each
 * emits at most once, emits nothing when the body is missing, and throws on a non-2xx status.
 * Channel-list errors are logged and end the flow empty, while subscription errors are rethrown.
 * The stored token marks a logged-in user: it decides whether live assets get an access status,
 * and it is sent as the user id on playback requests along with the device's ANDROID_ID.
 */
package com.normevik.repository.datasources.remote

import android.provider.Settings
import com.normevik.App
import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.AssetStatus
import com.normevik.domain.channel.ChannelReference
import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.LiveInfo
import com.normevik.platform.PaginableList
import com.normevik.platform.PreferenceService
import com.normevik.platform.toPaginableList
import com.normevik.repository.DeviceRepository
import com.normevik.repository.datasources.remote.model.BaseResponseApi
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.ChannelsApi
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Holds no state of its own. Login state is read from preferenceService on every call, so each
 * result follows whatever token is stored at call or collection time.
 */
class ChannelRemoteDataSourceImpl(
    private val channelsApi: ChannelsApi,
    private val preferenceService: PreferenceService,
    private val deviceRepository: DeviceRepository,
) : AssetRemoteDataSource {
    override suspend fun getChannelsByUri(param: String): Flow<PaginableList<IAsset>> {
        // The token is checked when this method is called, not when the flow is collected. The
        // second read below relies on it still being set.
        val channelList = if (preferenceService.getPreference(PreferenceService.TOKEN) == null) {
            getChannelsByUriNotLogged(param)
        } else {
            // combine needs one value from each side. Both sides emit at most once, so the result
            // emits once. If the channel list fails, it ends empty and so does the result.
            this.getChannelsByUriNotLogged(param).combine(
                getChannelsSubscribed(
                    preferenceService.getPreference(
                        PreferenceService.TOKEN,
                    )!!,
                ),
            ) { channelList, channelsRef ->
                // Live channels are allowed only when the user is subscribed to them
                channelList.map {
                    // The status is set by mutating the asset in place. The list built by map is
                    // discarded and channelList itself is returned. Example: a live asset with
                    // idAsset 7 becomes LOGGED_ALLOWED only if some reference has channelId 7.
                    // Non-live assets keep their status.
                    if (it is AssetLive) {
                        it.assetStatus = if (channelsRef.any { chRef -> chRef.channelId == it.idAsset }) {
                            AssetStatus.LOGGED_ALLOWED
                        } else {
                            AssetStatus.LOGGED_NOT_ALLOWED
                        }
                    }
                    it
                }
                channelList
            }
        }
        // The cast holds because getChannelsByUriNotLogged emits a list built by toPaginableList.
        return channelList.map { it as PaginableList<IAsset> }
    }

    suspend fun getChannelsByUriNotLogged(param: String): Flow<List<IAsset>> {
        return flow {
            // execute blocks the thread of the collecting coroutine until the response arrives.
            val response = channelsApi.getChannelsByUri(param).execute()

            // The hasMore flag from the body is carried into the paginable list.
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    emit(
                        body.response.map { channel ->
                            channel.toDomain()
                        }.toPaginableList(body.hasMore),
                    )
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.catch {
            // Errors are logged and swallowed, so a failure shows as a flow that completes without
            // a value.
            Timber.d(it)
        }
    }

    override suspend fun getChannels(param: String): Flow<List<IAsset>> {
        return flow {
            val response = channelsApi.getChannels(param).execute()

            if (response.isSuccessful) {
                // A null body or a null response list completes the flow without emitting.
                response.body()?.response?.let {
                    emit(
                        it.map { channel ->
                            channel.toDomain()
                        },
                    )
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.catch {
            Timber.d(it)
        }
    }

    override suspend fun getChannelsSubscribed(token: String): Flow<List<ChannelReference>> {
        return flow {
            val response = channelsApi.getChannelsSubscribed(token).execute()

            if (response.isSuccessful) {
                response.body()?.response?.let {
                    emit(
                        it.map { reference ->
                            reference.toDomain()
                        },
                    )
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.catch {
            Timber.d(it)
            // Passed on, so the combined channel list fails instead of never coming.
            throw it
        }
    }

    override suspend fun getLivePlayingInfo(channel: IAsset): Flow<LiveInfo> {
        // The app instance must exist. ANDROID_ID is used as the serial number on stream requests.
        val ctx = App.get()!!
        val serialNumber =
            Settings.Secure.getString(ctx!!.contentResolver, Settings.Secure.ANDROID_ID)

        // VOD assets need a stream token first. The token response itself is ignored; only its
        // success lets the URL request run.
        return if (channel.type == "VOD") {
            getVodLiveToken(channel, serialNumber).flowFlatMap {
                getVodUrl(serialNumber, channel)
            }.flattenConcat()
        } else {
            // Errors from either request are not caught here and reach the collector.
            getLivePlayingInfoBySerialNumber(serialNumber, channel).flatMapConcat { res ->
                if (res.playingUrl.isNullOrEmpty()) {
                    // Without a playing url, retry with the id of the user's first device
                    deviceRepository.getDevices().flowFlatMap { userDevice ->
                        userDevice.devices?.firstOrNull()
                    }.filterNotNull().flatMapConcat { device ->
                        getLivePlayingInfoBySerialNumber(device.id, channel)
                    }
                } else {
                    flow { emit(res) }
                }
            }
        }
    }

    private suspend fun getLivePlayingInfoBySerialNumber(
        serialNumber: String,
        channel: IAsset,
    ): Flow<LiveInfo> {
        return flow {
            // The token is read inside the flow, so a missing token throws at collection and fails
            // the flow.
            val userId = preferenceService.getPreference(PreferenceService.TOKEN)!!

            val response = channelsApi.getLivePlayingInfo(
                serialNumber,
                channel.idAsset,
                userId,
            ).execute()

            if (response.isSuccessful) {
                response.body()?.let {
                    emit(it.response.toDomain())
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }
    }

    private suspend fun getVodLiveToken(asset: IAsset, serialId: String): Flow<BaseResponseApi> {
        return flow {
            val userId = preferenceService.getPreference(PreferenceService.TOKEN)
            val response = channelsApi.getVodStreamToken(asset.originAsset, userId ?: "").execute()

            if (response.isSuccessful) {
                // A SUCCESS status with code TICKET_EXISTS is treated as an error. Any other body
                // is emitted, even one without a SUCCESS status. Example: SUCCESS with
                // TICKET_EXISTS throws, while SUCCESS with any other code emits.
                response.body()?.let { ress ->
                    if (!(ress.response.status == "SUCCESS" && ress.response.code == "TICKET_EXISTS")) {
                        emit(ress)
                    } else {
                        throw Exception("NetworkCall error")
                    }
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }
    }

    suspend fun getVodUrl(serialNumber: String, asset: IAsset): Flow<LiveInfo> {
        return flow {
            val userId = preferenceService.getPreference(PreferenceService.TOKEN)
            // Unlike the live request, a missing token here is sent as an empty string instead of
            // failing the flow.
            val response = channelsApi.getVodStreamURL(asset.originAsset, serialNumber, userId ?: "").execute()

            if (response.isSuccessful) {
                response.body()?.let {
                    emit(it.response.toDomain())
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }
    }

    override suspend fun getAssetByValue(type: String, id: String): Flow<List<IAsset>> {
        return flow {
            // The seasons for id are fetched and mapped. A null body or list emits nothing, and
            // errors are not caught, so they reach the collector.
            val response = channelsApi.getSeasons(id).execute()

            if (response.isSuccessful) {
                response.body()?.response?.let {
                    emit(
                        it.map { ress ->
                            ress.toDomain()
                        },
                    )
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }
    }

    override suspend fun getSeasons(seasonNumber: String, id: String): Flow<List<IAsset>> {
        return flow {
            // The episodes for id are fetched. A null body or list emits nothing, and errors reach
            // the collector uncaught.
            val response = channelsApi.getEpisodes(id).execute()

            if (response.isSuccessful) {
                response.body()?.response?.let {
                    emit(it.map { episode -> episode.toDomain() })
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }
    }
}
