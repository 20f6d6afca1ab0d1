package com.normevik.di

import com.normevik.repository.ChannelRepository
import com.normevik.usecases.GetSeasonsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetSeasonsUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetSeasonsUseCase> {
	/**
	 * Each call constructs a new use case; p2 is never read here.
	 */
	final override fun invoke(
		p1: Scope,
		p2: DefinitionParameters,
	): GetSeasonsUseCase = GetSeasonsUseCase(p1.get<ChannelRepository>())
}
