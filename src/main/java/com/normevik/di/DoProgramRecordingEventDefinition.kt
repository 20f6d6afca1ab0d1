/*
 * Builds a DoProgramRecordingEventUseCase for Koin, passing it the RecordingRemoteDataSource that
 * the calling scope resolves.
 */
package com.normevik.di

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.usecases.DoProgramRecordingEventUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The Scope-and-parameters signature matches a Koin definition function, so this object can stand
 * in for a definition lambda.
 */
internal object DoProgramRecordingEventDefinition : Function2<Scope, DefinitionParameters, DoProgramRecordingEventUseCase>  {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DoProgramRecordingEventUseCase =
        DoProgramRecordingEventUseCase(scope.get<RecordingRemoteDataSource>())
}
