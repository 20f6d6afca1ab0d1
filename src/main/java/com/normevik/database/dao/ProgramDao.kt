/*
 * Queries programs joined to their channel by time window and channel, and deletes one channel's
 * programs.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.normevik.database.model.RProgram
import kotlinx.coroutines.flow.Flow

@Dao
interface ProgramDao : BaseDao<RProgram> {
    /**
     * Removes the programs of channelId only while a matching channel row exists in channels;
     * without one the subquery is empty and nothing is deleted.
     */
    @Query(value = "DELETE FROM programs WHERE channelID = :channelId AND program_id IN (SELECT program_id from programs JOIN channels ON programs.channelID=channels.ID WHERE channels.ID = :channelId)")
    fun nukeChannel(channelId: String)

    /**
     * Overlap test: a program from 10 to 20 matches a window from 15 to 30 because 10 < 30 and 20
     * > 15; LIMIT 1 yields at most one program.
     */
    @Query(
        value = "SELECT * FROM programs JOIN channels ON programs.channelID = channels.ID "
            + "WHERE startDate < :endDate AND endDate > :startDate AND programs.channelID IS :id GROUP BY channels.ID LIMIT 1"
    )
    fun getCurrentPrograms(startDate: Long, endDate: Long, id: String): Flow<List<RProgram>>

    /**
     * Same overlap test without grouping or limit, so every overlapping program of the channel is
     * returned.
     */
    @Transaction
    @Query(value = "SELECT * FROM programs JOIN channels ON programs.channelID = channels.ID " + "WHERE startDate < :endDate AND endDate > :startDate AND programs.channelID IS :id")
    fun getProgramsByStartEndId(startDate: Long, endDate: Long, id: String): Flow<List<RProgram>>
}
