/*
 * Builds a DeleteRecordingEvent use case for Koin from the RecordingRemoteDataSource resolved in
 * the calling scope.
 */
package com.normevik.di

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.usecases.DeleteRecordingEvent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeleteRecordingEventDefinition : Function2<Scope, DefinitionParameters, DeleteRecordingEvent>  {
    /**
     * Koin calls this on each resolution, and the lookup fails if no data source is registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteRecordingEvent =
        DeleteRecordingEvent(scope.get<RecordingRemoteDataSource>())
}
