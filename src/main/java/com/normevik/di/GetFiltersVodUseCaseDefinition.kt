/*
 * Koin definition that passes the scope's VodRepository to a new GetFiltersVodUseCase each time it
 * is invoked, ignoring the parameters.
 */
package com.normevik.di

import com.normevik.repository.VodRepository
import com.normevik.usecases.GetFiltersVodUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetFiltersVodUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetFiltersVodUseCase> {
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetFiltersVodUseCase = GetFiltersVodUseCase(scope.get<VodRepository>())
}
