package com.normevik.di

import com.normevik.repository.VodRepository
import com.normevik.usecases.GetCategoriesVodUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCategoriesVodUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetCategoriesVodUseCase> {
	/**
	 * Resolves VodRepository from the scope on every invoke; nothing is cached by this object.
	 */
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetCategoriesVodUseCase = GetCategoriesVodUseCase(scope.get<VodRepository>())
}
