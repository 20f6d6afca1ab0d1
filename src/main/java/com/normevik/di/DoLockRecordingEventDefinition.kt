/*
 * Builds a DoLockRecordingEvent use case for Koin from the RecordingRemoteDataSource resolved in
 * the calling scope.
 */
package com.normevik.di

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.usecases.DoLockRecordingEvent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DoLockRecordingEventDefinition : Function2<Scope, DefinitionParameters, DoLockRecordingEvent>  {
    /**
     * Each call returns a new use case around whatever data source instance Koin supplies.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DoLockRecordingEvent =
        DoLockRecordingEvent(scope.get<RecordingRemoteDataSource>())
}
