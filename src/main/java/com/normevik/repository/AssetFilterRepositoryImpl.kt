/*
 * Serves EPG filters from local storage and falls back to the remote live-filter source whenever
 * the stored list is empty.
 */
package com.normevik.repository

import com.normevik.domain.channel.EpgFilter
import com.normevik.repository.datasources.local.EpgFilterLocalDataSource
import com.normevik.repository.datasources.remote.ILiveFilterRemoteDataSource
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flowOf

internal class AssetFilterRepositoryImpl(
    private val epgFilterLocalDataSource: EpgFilterLocalDataSource,
    private val liveFilterRemoteDataSource: ILiveFilterRemoteDataSource
) : IAssetFilterRepository {

    /**
     * Each local emission becomes an inner flow, and flattenConcat collects these in order. An
     * empty list yields the remote filters; otherwise the stored list is re-emitted unchanged.
     */
    override fun getEpgFilters(): Flow<List<EpgFilter>> {
        return epgFilterLocalDataSource.getFilter()
            .flowFlatMap { filterList ->
                if (filterList.isEmpty()) {
                    liveFilterRemoteDataSource.getFilters()
                } else {
                    flowOf(filterList)
                }
            }.flattenConcat()
    }
}
