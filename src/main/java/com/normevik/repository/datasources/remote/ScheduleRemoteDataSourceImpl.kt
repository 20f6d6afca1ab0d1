/*
 * Fetches a channel's schedule with ChannelsApi and flattens every schedule block into one list of
 * domain programmes. The catch-up info flow has an empty body.
 */
package com.normevik.repository.datasources.remote

import android.util.Log

import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.Program
import com.normevik.repository.datasources.remote.model.Schedule
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.ChannelsApi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.Response

class ScheduleRemoteDataSourceImpl constructor(
    private val channelsApi: ChannelsApi
) : ScheduleRemoteDataSource {
    /**
     * There is no flowOn, so the blocking execute() runs on whatever dispatcher the collector
     * uses.
     */
    override suspend fun getProgramByChannelId(
        startDate: Long,
        endDate: Long,
        channelId: String
    ): Flow<List<Program>> = flow {
        // Every exception is logged, including the non-success one thrown below, and passed on to
        // the collector.
        try {
            val response: Response<Schedule> =
                channelsApi.getSchedules(startDate, endDate, channelId).execute()

            if (response.isSuccessful) {
                // For example, two schedule blocks holding 3 and 2 programmes become one list of
                // 5. Each programme is mapped with the requested channelId. A null body or a null
                // inner response emits nothing.
                response.body()?.response?.let { schedulesResponse ->
                    val programsResponse = schedulesResponse.flatMap { scheduleResponse ->
                        scheduleResponse.programs.map { ScheduleResponse ->
                            ScheduleResponse.toDomain(channelId)
                        }
                    }
                    emit(programsResponse)
                }
            } else {
                throw Exception("NetworkCall error")
            }

        } catch (e: Exception) {
            // Rethrowing after logging keeps the failure visible to the collector instead of
            // swallowing it.
            Log.d("ScheduleRemote", e.toString())
            throw e
        }
    }

    override suspend fun getCatchUpLiveInfo(program: Program): Flow<LiveInfo> = flow {

    }
}
