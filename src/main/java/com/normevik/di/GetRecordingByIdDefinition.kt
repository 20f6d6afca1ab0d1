/*
 * Builds a GetRecordingByIdUseCase for Koin from the RecordingRemoteDataSource resolved in the
 * calling scope.
 */
package com.normevik.di

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.usecases.GetRecordingByIdUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetRecordingByIdDefinition : Function2<Scope, DefinitionParameters, GetRecordingByIdUseCase> {
    /**
     * Koin calls this on each resolution, and the lookup fails if the scope has no
     * RecordingRemoteDataSource.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetRecordingByIdUseCase =
        GetRecordingByIdUseCase(scope.get<RecordingRemoteDataSource>())
}
