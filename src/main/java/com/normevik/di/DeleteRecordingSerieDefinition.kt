/*
 * Builds a DeleteRecordingSerie use case for Koin from the RecordingRemoteDataSource that the
 * calling scope resolves.
 */
package com.normevik.di

import com.normevik.repository.datasources.remote.RecordingRemoteDataSource
import com.normevik.usecases.DeleteRecordingSerie
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The Scope-and-parameters signature matches a Koin definition function, so this object can be
 * registered directly.
 */
internal object DeleteRecordingSerieDefinition : Function2<Scope, DefinitionParameters, DeleteRecordingSerie>  {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteRecordingSerie =
        DeleteRecordingSerie(scope.get<RecordingRemoteDataSource>())
}
