/*
 * Supplies the available VOD filters as a flow; it needs no input, so it takes Unit as its
 * parameter.
 */
package com.normevik.usecases

import com.normevik.domain.vod.FilterVod
import com.normevik.repository.VodRepository
import kotlinx.coroutines.flow.Flow

class GetFiltersVodUseCase(
    private val vodRepository: VodRepository
) : FlowUseCase<List<FilterVod>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<FilterVod>> {
        return vodRepository.getFiltersVod()
    }
}
