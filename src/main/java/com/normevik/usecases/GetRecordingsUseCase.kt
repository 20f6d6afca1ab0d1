/*
 * Loads one page of recordings of a given type from the remote data source and returns its
 * paginable list flow as is.
 */
package com.normevik.usecases

import com.normevik.domain.channel.IAsset
import com.normevik.domain.channel.RecordingType
import com.normevik.platform.PaginableList
import com.normevik.repository.datasources.remote.RecordingRemoteDataSource

import kotlinx.coroutines.flow.Flow

class GetRecordingsUseCase(
    private val recordingRemoteDataSource: RecordingRemoteDataSource
) : FlowUseCase<PaginableList<IAsset>, GetRecordingsUseCase.Params>() {
    override suspend fun execute(params: Params): Flow<PaginableList<IAsset>> {
       return recordingRemoteDataSource.getRecordingsByType(params.page, params.type)
    }
    /**
     * Bundles the page and the recording type into the single params value the use case takes.
     */
    data class Params(
        val page: Int,
        val type: RecordingType
    )
}
