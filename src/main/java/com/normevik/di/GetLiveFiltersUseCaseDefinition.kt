package com.normevik.di

import com.normevik.platform.PreferenceService
import com.normevik.repository.IAssetFilterRepository
import com.normevik.usecases.GetLiveFiltersUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetLiveFiltersUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetLiveFiltersUseCase> {
	/**
	 * Resolves by the IAssetFilterRepository interface type, so the scope must register it under
	 * that type.
	 */
	final override fun invoke(
		p1: Scope,
		p2: DefinitionParameters,
	): GetLiveFiltersUseCase = GetLiveFiltersUseCase(
		p1.get<IAssetFilterRepository>(),
		p1.get<PreferenceService>()
	)
}
