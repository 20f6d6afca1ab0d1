package com.normevik.di

import com.normevik.repository.VodRepository
import com.normevik.usecases.GetAssetsVodUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAssetsVodUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetAssetsVodUseCase> {
	/**
	 * The parameters are ignored, so injection parameters cannot alter the repository used.
	 */
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetAssetsVodUseCase = GetAssetsVodUseCase(scope.get<VodRepository>())
}
