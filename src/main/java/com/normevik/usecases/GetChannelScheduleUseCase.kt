/*
 * Loads one channel's programs between a start and end date via getCurrentPrograms;
 * GetEpgEventsUseCase takes the same ProgramFilter but calls a different repository method.
 */
package com.normevik.usecases

import com.normevik.domain.channel.Program
import com.normevik.domain.channel.ProgramFilter
import com.normevik.repository.ProgramRepository
import kotlinx.coroutines.flow.Flow

class GetChannelScheduleUseCase(
    private val programRepository: ProgramRepository
) : FlowUseCase<List<Program>, ProgramFilter>() {

    override suspend fun execute(params: ProgramFilter): Flow<List<Program>> {
        return programRepository.getCurrentPrograms(params.startDate, params.endDate, params.channelId)
    }

}
