package com.normevik.di

import com.normevik.repository.ChannelRepository
import com.normevik.usecases.GetCategoriesElementsByUriUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCategoriesElementsByUriUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetCategoriesElementsByUriUseCase> {
	/**
	 * Shares ChannelRepository with other use cases resolved from the same scope; parameters are unused.
	 */
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetCategoriesElementsByUriUseCase = GetCategoriesElementsByUriUseCase(scope.get<ChannelRepository>())
}
