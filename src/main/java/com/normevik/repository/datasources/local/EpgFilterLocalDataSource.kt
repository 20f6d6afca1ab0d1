/*
 * Reads filters from EpgFilterDao as a Flow, mapping each database row to a domain EpgFilter; it
 * has no write methods.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.EpgFilterDao
import com.normevik.database.model.toDomain
import com.normevik.domain.channel.EpgFilter
import com.normevik.utils.flowFlatMap

import kotlinx.coroutines.flow.Flow

class EpgFilterLocalDataSource(
    private val liveFilterDao: EpgFilterDao
) {
    fun getFilter(): Flow<List<EpgFilter>> {
        return liveFilterDao.getFilters().flowFlatMap {
            it.map { it.toDomain() }
        }
    }
}
