/*
 * Keeps subscribed channel references in local storage, mapping ChannelReference objects to and
 * from database rows through ChannelSubscribedDao.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.ChannelSubscribedDao
import com.normevik.database.model.toDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.channel.ChannelReference
import com.normevik.utils.flowFlatMap

import kotlinx.coroutines.flow.Flow

class ChannelSubscribedLocalDataSource(
    private val channelSubscribedDao: ChannelSubscribedDao
) {

    fun getChannelsSubscribed(
    ): Flow<List<ChannelReference>> {
        // No current time is passed here; the DAO call takes no argument.
        return channelSubscribedDao.getChannelsSubscribed()
            .flowFlatMap { channels ->
                channels.map { it.toDomain() }
            }
    }

    fun updateChannelsSubscribed(
        channels: List<ChannelReference>
    ) {
        // An empty list spreads to an insertAll call with no arguments.
        channelSubscribedDao.insertAll(
            *channels.map {
                it.toDBModel()
            }.toTypedArray()
        )
    }

    fun removeAllChannelsSubscribed() {
        channelSubscribedDao.deleteAll()
    }

}
