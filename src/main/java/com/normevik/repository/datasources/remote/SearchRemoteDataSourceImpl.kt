/*
 * Searches the remote service for a text and returns the results as domain assets, keeping only
 * entries whose entityType is "content". The search request runs only when the returned flow is
 * collected, and it fetches the channel list with the "PC" parameter. combine pairs the latest
 * search list with the latest channel list, so a new emission from either side redoes the uri
 * matching. A failed response throws from the flow, while a successful one with no body emits
 * nothing, so combine emits nothing either.
 */
package com.normevik.repository.datasources.remote

import com.normevik.App
import com.normevik.domain.channel.IAsset
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.SearchApi
import com.normevik.utils.LocaleHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

class SearchRemoteDataSourceImpl(
    private val channelRemoteDataSourceImpl: AssetRemoteDataSource,
    private val searchApi: SearchApi) : SearchRemoteDataSource {

    private val channelParam = "PC"

    override suspend fun searchElements(searchValue: String): Flow<List<IAsset>> {
        // `!!` throws a NullPointerException here if no App instance is available.
        val context = App.get()!!
        var lang = LocaleHelper.getLanguage(context) ?: ""
        // Spanish is sent to the search service as Portuguese
        if (lang == "es") {
            lang = "pt"
        }
        val baseOutputFormat = "HorizontalImage"
        val flow = flow {
            val response = searchApi.getSearch(baseOutputFormat, lang, searchValue).execute()
            if (response.isSuccessful) {
                response.body()?.let {
                    val searchFromNetwork = it.response
                        .filter { it.entityType == "content" }
                        .map { it.toDomain() }

                    emit(searchFromNetwork)

                }
            } else {
                throw Exception("NetworkCall error")
            }
        }

        // Also collected inside combine, so a failure in this flow ends the search flow too.
        val channelsFlow = channelRemoteDataSourceImpl.getChannels(channelParam)

        // Results that match a channel take the channel's uri when it has one
        return combine(flow, channelsFlow) { search, channels ->
            search.map { iAsset ->
                val channelFounded = channels.firstOrNull { channel ->
                    channel.idAsset == iAsset.idAsset
                }
                // The asset is changed in place: a result with idAsset "42" and a channel with
                // idAsset "42" and a non-null uri take that uri, while no match or a null channel
                // uri keeps the result's own uri; among duplicate ids, the first channel wins.
                iAsset.uri = channelFounded?.uri ?: iAsset.uri

                iAsset
            }
        }
    }
}
