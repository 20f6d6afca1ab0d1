/*
 * Fetches the CMS menu, turns the filters nested in its EPG sections into local rows, stores them
 * through the DAO and emits them as domain filters. All of this runs inside one cold flow, so each
 * collection repeats the call and the insert.
 */
package com.normevik.repository.datasources.remote

import com.normevik.database.dao.EpgFilterDao
import com.normevik.database.model.REpgFilter
import com.normevik.database.model.toDomain
import com.normevik.database.model.toLocalEpgFilter
import com.normevik.domain.channel.EpgFilter
import com.normevik.repository.datasources.remote.retrofit.MenuApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveFilterRemoteDataSource(
    private val epgFilterDao: EpgFilterDao,
    private val menuApi: MenuApi
) : ILiveFilterRemoteDataSource {

    override fun getFilters(): Flow<List<EpgFilter>> = flow {
        // execute() blocks, and this flow sets no dispatcher, so it runs on the collector's
        // thread.
        val response = menuApi.getCMSMenu().execute()
        if (response.isSuccessful) {
            // Only sections named exactly EPG count. Each item's nested items become filters. For
            // example, items with 3 and null sub-items give 3 filters. A null body emits nothing.
            response.body()?.let { sections ->
                val localFilters = sections
                    .filter { it.name == "EPG" }
                    .flatMap { section ->
                        section.items.flatMap { item ->
                            item.items?.map { it.toLocalEpgFilter() } ?: emptyList()
                        }
                    }
                // Stored before emitting, so the rows exist by the time collectors see them.
                saveLocal(localFilters)
                emit(localFilters.map { it.toDomain() })
            }
        } else {
            throw Exception("NetworkCall error")
        }
    }

    private fun saveLocal(filters: List<REpgFilter>) {
        epgFilterDao.insertAll(*filters.toTypedArray())
    }
}
