/*
 * Builds the category rows of a home menu section from a local cache of categories that is
 * refreshed from the remote source. getSingleCategory reads the cache and, when it is empty,
 * starts a background remote fetch whose result is written back through updateCategories; the
 * current list still flows on. getCategories keeps categories with a non-empty uri and fills in
 * the token. It then loads recordings or channels for each category, filters and orders them by
 * the include and exclude ids, and wraps them in a LiveCategory or VodCategory. splitQuery pulls
 * the VOD id, origin and type from the uri query.
 */
package com.normevik.repository

import com.normevik.domain.channel.AssetLive
import com.normevik.domain.channel.RecordingType
import com.normevik.domain.home.categories.Category
import com.normevik.domain.home.categories.LiveCategory
import com.normevik.domain.home.categories.VodCategory
import com.normevik.domain.home.menu.MenuSectionTypes
import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.local.CategoryLocalDataSource
import com.normevik.repository.datasources.remote.CategoryRemoteDataSourceImpl
import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.utils.TextTransform
import com.normevik.utils.flowFlatMap
import java.net.URLDecoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import okhttp3.HttpUrl

internal class CategoryRepositoryImpl(
    private val local: CategoryLocalDataSource,
    private val remote: CategoryRemoteDataSourceImpl,
    private val preferenceService: PreferenceService,
    private val channelRepository: ChannelRepository,
    private val recordings: RecordingRemoteDataSource
): CategoryRepository {

    /**
     * The flow is cold, so the cache is cleared only when the returned flow is collected, and it
     * then emits a single Unit.
     */
    override suspend fun clearAll(): Flow<Unit> = flow {
        local.removeAll()
        emit(Unit)
    }

    override suspend fun getSingleCategory(menuSectionType: MenuSectionTypes): Flow<List<Category>> {
        // An empty local cache triggers a background refresh from the remote source
        return local.getCategories(menuSectionType).flowFlatMap {
            if (it.isEmpty())
                // fetchRemote does not wait for the fetch, so the empty list is still passed on
                // before the remote data arrives.
                fetchRemote(menuSectionType)
            it
        }
    }

    override suspend fun getCategories(menuSectionType: MenuSectionTypes): Flow<List<Category>> {

        return getSingleCategory(menuSectionType)
            .flowFlatMap { itList->
                itList.filter { it.uri.isNotEmpty() }
            }
            .flowFlatMap {
                // Each category's asset flow is collected to completion by toList, and every
                // emission becomes one Category, so the outer list joins these results in category
                // order.
                it.flatMap { category ->
                    var uri = category.uri
                    // When the token preference is null or empty, the {TOKEN} placeholder is left
                    // in the uri as it is.
                    if(preferenceService.getPreference(PreferenceService.TOKEN_MEDIALIVE).isNullOrEmpty().not())
                        uri = uri.replace("{TOKEN}", preferenceService.getPreference(PreferenceService.TOKEN_MEDIALIVE)?: "")
                    // A row of the household's recordings shows the first page of one status.
                    val recordingStatus = HttpUrl.parse(uri)?.takeIf { it.encodedPath().endsWith("/GetRecordingList") }?.queryParameter("status")
                    (if (recordingStatus != null) recordings.getRecordingsByType(1, RecordingType.valueOf(recordingStatus))
                    else channelRepository.getChannelsByUri(uri))
                        .flowFlatMap { assets->
                            val filteredChannels = assets
                                .filter {
                                    // An empty id list turns that filter off. Exclusion is applied
                                    // before inclusion, so an id in both lists is dropped.
                                    category.excludeChannelIds.isEmpty() ||
                                            !category.excludeChannelIds.contains(it.idAsset)
                                }
                                .filter { category.includeChannelIds.isEmpty() ||
                                        category.includeChannelIds.contains(it.idAsset) }

                            // Channels follow the order of includeChannelIds when it is set
                            val orderedFilteredChannels = if (category.includeChannelIds.isNotEmpty())
                                // With includeChannelIds [b, a] and assets a, b, c, the filtered
                                // list is [a, b] and the result is [b, a]. Ids that match no asset
                                // are skipped.
                                category.includeChannelIds.mapNotNull { channelId ->
                                    filteredChannels.find { it.idAsset == channelId }
                                }.toMutableList()
                            else
                                filteredChannels.toMutableList()


                            // hasMoreItems is read from the unfiltered assets. An empty result
                            // gives a placeholder LiveCategory with blank fields and no further
                            // pages.
                            if (assets.isNotEmpty()) {
                                // The first asset decides live or VOD (recordings included) for
                                // the whole category.
                                if(assets[0] is AssetLive) {
                                    LiveCategory(
                                        category.id,
                                        TextTransform.textTransform(category.title),
                                        category.uri,
                                        category.includeChannelIds,
                                        category.excludeChannelIds,
                                        orderedFilteredChannels,
                                        assets.hasMoreItems()
                                    )
                                }else{
                                    // The token-filled uri is parsed. For
                                    // "x?originalId=42&origin=o", the id becomes 42, origin
                                    // becomes "o" and type becomes "". With no '?', substringAfter
                                    // returns the whole uri.
                                    val dataUri = splitQuery(uri.substringAfter('?'))
                                    val dataId = dataUri["originalId"] ?: category.id
                                    VodCategory(
                                        dataId,
                                        TextTransform.textTransform(category.title),
                                        category.uri,
                                        category.includeChannelIds,
                                        category.excludeChannelIds,
                                        orderedFilteredChannels,
                                        assets.hasMoreItems(),
                                        dataUri["origin"] ?: "",
                                        dataUri["type"] ?: ""
                                    )
                                }
                            } else
                                LiveCategory("", "", "", listOf(""), listOf(""),
                                    assets, false)

                        }.toList()
                }
            }
    }

    private suspend fun fetchRemote(menuSectionType: MenuSectionTypes) {
        // The Deferred is not awaited, so the fetch runs in GlobalScope outside the caller's scope
        // and this method returns at once.
        GlobalScope.async {
            remote.getCategories(menuSectionType).flowFlatMap {
                updateCategories(it, menuSectionType)
            }.collect()
        }
    }

    /**
     * Stores the remote section items for the given menu section in the local data source.
     */
    private fun updateCategories(data: List<SectionItem>, menuSectionType: MenuSectionTypes) {
        local.updateCategories(data, menuSectionType)
    }

    /**
     * Splits an already extracted query string into decoded key/value pairs and keeps them in
     * their first-seen order.
     */
    private fun splitQuery(query: String): Map<String, String> {
        val queryPairs = linkedMapOf<String, String>()
        val pairs = query.split("&".toRegex())
        for (pair in pairs) {
            // Pairs without '=' are skipped.
            if (pair.contains("=")) {
                // The split happens at the first '=', so "c=x=y" maps c to "x=y". URLDecoder also
                // turns '+' into a space.
                val idx = pair.indexOf("=")
                val key = URLDecoder.decode(pair.substring(0, idx), "UTF-8")
                val value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
                // For a repeated key, the later value replaces the earlier one.
                queryPairs[key] = value
            }
        }
        return queryPairs
    }

}
