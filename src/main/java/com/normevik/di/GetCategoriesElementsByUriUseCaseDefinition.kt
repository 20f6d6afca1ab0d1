package com.normevik.di

import com.normevik.repository.ChannelRepository
import com.normevik.usecases.GetCategoriesElementsByUriUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCategoriesElementsByUriUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetCategoriesElementsByUriUseCase> {
	/**
	 * Shares ChannelRepository with other use cases resolved from the same scope; p2 is unused.
	 */
	final override fun invoke(
		p1: Scope,
		p2: DefinitionParameters,
	): GetCategoriesElementsByUriUseCase = GetCategoriesElementsByUriUseCase(p1.get<ChannelRepository>())
}
