/*
 * Builds a GetCatchUpUseCase for Koin, wiring in the ProgramRepository found in the calling scope.
 */
package com.normevik.di

import com.normevik.repository.ProgramRepository
import com.normevik.usecases.GetCatchUpUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCatchUpDefinition : Function2<Scope, DefinitionParameters, GetCatchUpUseCase> {
    /**
     * Each call returns a new use case around the repository instance Koin supplies.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetCatchUpUseCase =
        GetCatchUpUseCase(scope.get<ProgramRepository>())
}
