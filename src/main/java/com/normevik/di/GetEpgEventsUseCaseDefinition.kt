/*
 * Koin definition that produces GetEpgEventsUseCase with the ProgramRepository resolved from the
 * scope; it does not read the definition parameters passed in.
 */
package com.normevik.di

import com.normevik.repository.ProgramRepository
import com.normevik.usecases.GetEpgEventsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetEpgEventsUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetEpgEventsUseCase> {
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetEpgEventsUseCase = GetEpgEventsUseCase(scope.get<ProgramRepository>())
}
