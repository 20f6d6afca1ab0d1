/*
 * Caches live channels as AssetLive objects through ChannelDao, mapping database rows to domain
 * objects on read and domain objects to rows on insert.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.ChannelDao
import com.normevik.database.model.toDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.channel.AssetLive
import com.normevik.utils.DateUtils
import com.normevik.utils.flowFlatMap

import kotlinx.coroutines.flow.Flow

class ChannelLocalDataSource(
    private val channelDao: ChannelDao
) {

    fun getChannels(): Flow<List<AssetLive>> {
        return channelDao.getChannels(DateUtils.getCurrentDateInMillis()).flowFlatMap { channels ->
            channels.map { it.toDomain() }
        }
    }

    fun searchChannels(searchValue: String): Flow<List<AssetLive>> {
        // Unlike getChannels, the search passes no current time, only searchValue unchanged, to
        // the DAO.
        return channelDao.searchChannel(searchValue).flowFlatMap { channels ->
            channels.map { it.toDomain() }
        }
    }

    fun updateChannels(
        assetLives: List<AssetLive>
    ) {
        // Each AssetLive becomes one row, spread into the vararg insert.
        channelDao.insertAll(
            *assetLives.map {
                it.toDBModel()
            }.toTypedArray()
        )
    }

    fun removeAll() {
        channelDao.deleteAll()
    }
}
