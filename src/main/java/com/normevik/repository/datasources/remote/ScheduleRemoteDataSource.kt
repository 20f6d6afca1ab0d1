/*
 * Declares the schedule network operations: the programmes of one channel within a start and end
 * time range, and live info for a catch-up programme.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.Program

import kotlinx.coroutines.flow.Flow

interface ScheduleRemoteDataSource {
    suspend fun getProgramByChannelId(
        startDate: Long,
        endDate: Long,
        channelId: String
    ): Flow<List<Program>>

    suspend fun getCatchUpLiveInfo(program: Program): Flow<LiveInfo>
}
