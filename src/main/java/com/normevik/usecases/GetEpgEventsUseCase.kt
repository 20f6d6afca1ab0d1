/*
 * Loads EPG events for one channel and date range, passing ProgramFilter's start, end and channel
 * id to getProgramsByStartEndAndId, not the getCurrentPrograms call GetChannelScheduleUseCase
 * uses.
 */
package com.normevik.usecases

import com.normevik.domain.channel.Program
import com.normevik.domain.channel.ProgramFilter
import com.normevik.repository.ProgramRepository
import kotlinx.coroutines.flow.Flow

class GetEpgEventsUseCase(
    private val programRepository: ProgramRepository
) : FlowUseCase<List<Program>, ProgramFilter>() {

    override suspend fun execute(params: ProgramFilter): Flow<List<Program>> {
        return programRepository.getProgramsByStartEndAndId(params.startDate, params.endDate, params.channelId)
    }
}
