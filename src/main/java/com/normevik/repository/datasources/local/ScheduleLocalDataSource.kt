/*
 * Reads programs from ProgramDao as flows mapped to domain Program objects, filtered by a start
 * and end time and a channel id, and writes domain programs back through the same DAO.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.ProgramDao
import com.normevik.database.model.toDBModel
import com.normevik.domain.channel.Program
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow

class ScheduleLocalDataSource(private val programDao: ProgramDao) {

    fun findCurrentPrograms(start: Long, end: Long, channelId: String): Flow<List<Program>> =
        programDao.getCurrentPrograms(start, end, channelId).flowFlatMap { programs -> programs.map { it.toDomain() } }

    fun findProgramsByDateAndChannelId(start: Long, end: Long, channelId: String): Flow<List<Program>> =
        programDao.getProgramsByStartEndId(start, end, channelId).flowFlatMap { programs -> programs.map { it.toDomain() } }

    fun updateChannels(channels: List<Program>) {
        // Each Program is converted with toDBModel and the array is spread as varargs, so the
        // whole list goes to insertAll in a single call.
        programDao.insertAll(*channels.map { it.toDBModel() }.toTypedArray())
    }
}
