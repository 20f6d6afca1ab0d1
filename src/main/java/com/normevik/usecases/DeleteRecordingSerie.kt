/*
 * Cancels a whole recording series by its id, then returns a single-item flow that signals
 * completion.
 */
package com.normevik.usecases

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeleteRecordingSerie(private val recordingDataSource: RecordingRemoteDataSource) : FlowUseCase<Unit, String>() {
    override suspend fun execute(params: String): Flow<Unit> {
        // The cancel runs inside execute, before collection; an exception here means no flow is
        // returned.
        recordingDataSource.cancelRecordingSeries(params)
        return flow {
            emit(Unit)
        }
    }
}
