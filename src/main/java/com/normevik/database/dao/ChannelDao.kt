/*
 * Reads cached channels as Flows, looks a channel up by ID, and clears the table.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.normevik.database.model.RChannel
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelDao : BaseDao<RChannel> {

    @Transaction
    @Query(value = "SELECT * FROM channels WHERE cachedAt > :expiresIn")
    fun getChannels(expiresIn: Long = Long.MIN_VALUE): Flow<List<RChannel>>

    @Query("DELETE FROM channels")
    fun deleteAll()

    /**
     * Matches ID exactly rather than by pattern, so the list holds the channels with that ID or is
     * empty, and it updates when channels changes.
     */
    @Transaction
    @Query(value = "SELECT * FROM channels WHERE  ID = :searchValue")
    fun searchChannel(searchValue: String): Flow<List<RChannel>>
}
