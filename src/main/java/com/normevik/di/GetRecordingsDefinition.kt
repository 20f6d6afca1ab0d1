/*
 * Builds a GetRecordingsUseCase for Koin, passing it the RecordingRemoteDataSource the calling
 * scope resolves.
 */
package com.normevik.di

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.usecases.GetRecordingsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The Scope-and-parameters signature matches a Koin definition function, so this object can be
 * registered directly.
 */
internal object GetRecordingsDefinition : Function2<Scope, DefinitionParameters, GetRecordingsUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetRecordingsUseCase =
        GetRecordingsUseCase(scope.get<RecordingRemoteDataSource>())
}
