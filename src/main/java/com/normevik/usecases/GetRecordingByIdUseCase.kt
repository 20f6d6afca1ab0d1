/*
 * Fetches one recording by id straight from the remote data source and passes the flow's nullable
 * result on unchanged.
 */
package com.normevik.usecases

import com.normevik.domain.channel.IAsset
import com.normevik.repository.datasources.remote.RecordingRemoteDataSource

import kotlinx.coroutines.flow.Flow

class GetRecordingByIdUseCase(
    private val recordingRemoteDataSource: RecordingRemoteDataSource
) : FlowUseCase<IAsset?, String >() {
    override suspend fun execute(params: String): Flow<IAsset?> {
       return recordingRemoteDataSource.getRecordingById(params)
    }
}
