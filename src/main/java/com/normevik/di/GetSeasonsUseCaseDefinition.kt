package com.normevik.di

import com.normevik.repository.ChannelRepository
import com.normevik.usecases.GetSeasonsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetSeasonsUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetSeasonsUseCase> {
	/**
	 * Each call constructs a new use case; parameters are never read here.
	 */
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetSeasonsUseCase = GetSeasonsUseCase(scope.get<ChannelRepository>())
}
