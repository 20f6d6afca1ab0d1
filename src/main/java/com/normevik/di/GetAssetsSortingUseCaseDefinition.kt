/*
 * Koin definition that builds GetAssetsSortingUseCase around the VodRepository resolved from the
 * caller's scope; it does not read the definition parameters.
 */
package com.normevik.di

import com.normevik.repository.VodRepository
import com.normevik.usecases.GetAssetsSortingUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAssetsSortingUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetAssetsSortingUseCase> {
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetAssetsSortingUseCase = GetAssetsSortingUseCase(scope.get<VodRepository>())
}
