/*
 * Koin definition that builds GetLiveFiltersUseCase from the scope's IAssetFilterRepository and
 * PreferenceService, resolving them in that order on each invoke.
 */
package com.normevik.di

import com.normevik.platform.PreferenceService
import com.normevik.repository.IAssetFilterRepository
import com.normevik.usecases.GetLiveFiltersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The repository is looked up by its interface type, so whatever binding is registered for
 * IAssetFilterRepository is used.
 */
internal object GetLiveFiltersUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetLiveFiltersUseCase> {
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetLiveFiltersUseCase = GetLiveFiltersUseCase(
		scope.get<IAssetFilterRepository>(),
		scope.get<PreferenceService>()
	)
}
