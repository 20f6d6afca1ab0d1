package com.normevik.di

import com.normevik.repository.VodRepository
import com.normevik.usecases.GetAssetsVodUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAssetsVodUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetAssetsVodUseCase> {
	/**
	 * p2 is ignored, so injection parameters cannot alter the repository used.
	 */
	final override fun invoke(
		p1: Scope,
		p2: DefinitionParameters,
	): GetAssetsVodUseCase = GetAssetsVodUseCase(p1.get<VodRepository>())
}
