/*
 * Declares program lookups for a channel within a start and end span, plus catch-up information
 * for one program, all as flows.
 */
package com.normevik.repository

import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.Program
import kotlinx.coroutines.flow.Flow

interface ProgramRepository {

    suspend fun getProgramsByStartEndAndId(startDate: Long, endDate: Long, channelId: String)
    : Flow<List<Program>>
    suspend fun getCurrentPrograms(startDate: Long, endDate: Long, channelId: String)
    : Flow<List<Program>>
    suspend fun getCatchupInformation(program: Program): Flow<LiveInfo>

}
