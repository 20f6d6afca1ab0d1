/*
 * Room access to subscribed channel ids: a Flow of every row, a delete of all rows, and the
 * replacing insert from BaseDao.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RChannelSubscribed
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelSubscribedDao : BaseDao<RChannelSubscribed> {

    @Query("SELECT * FROM channels_subscribed")
    fun getChannelsSubscribed(): Flow<List<RChannelSubscribed>>

    @Query("DELETE FROM channels_subscribed")
    fun deleteAll()
}
