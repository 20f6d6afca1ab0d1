/*
 * Sends a program recording event for the given string and returns a flow that emits a single
 * Unit.
 */
package com.normevik.usecases

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DoProgramRecordingEventUseCase(private val recordingRemoteDataSource: RecordingRemoteDataSource)
    : FlowUseCase<Unit, String>() {

    override suspend fun execute(params: String): Flow<Unit> {
        // Runs as soon as execute is called, not when the returned flow is collected.
        recordingRemoteDataSource.programRecordingEvent(params)
        return flow {
            emit(Unit)
        }
    }
}
