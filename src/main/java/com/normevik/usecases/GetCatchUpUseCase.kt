/*
 * Turns a Program into its catch-up LiveInfo by handing the whole Program to ProgramRepository and
 * returning that flow without checks or changes.
 */
package com.normevik.usecases

import com.normevik.domain.channel.LiveInfo
import com.normevik.domain.channel.Program
import com.normevik.repository.ProgramRepository
import kotlinx.coroutines.flow.Flow

class GetCatchUpUseCase(
    private val programRepository: ProgramRepository
) : FlowUseCase<LiveInfo, Program>() {

    override suspend fun execute(params: Program): Flow<LiveInfo> {
        return programRepository.getCatchupInformation(params)
    }

}
