/*
 * Sets the lock state of a recorded programme remotely, then returns a single-item flow that
 * signals completion.
 */
package com.normevik.usecases

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DoLockRecordingEvent(private val recordingRemoteDataSource: RecordingRemoteDataSource) : FlowUseCase<Unit, DoLockRecordingEvent.Params>() {

    /**
     * Groups both inputs because FlowUseCase gives execute a single params value.
     */
    data class Params(val programmeId: String, val lock: Boolean)

    override suspend fun execute(params: Params): Flow<Unit> {
        /**
         * The call runs inside execute, before collection, so an exception means no flow is
         * returned.
         */
        recordingRemoteDataSource.lockEvent(params.programmeId, params.lock)
        return flow {
            emit(Unit)
        }
    }
}
