package com.normevik.di

import com.normevik.repository.VodRepository
import com.normevik.usecases.GetCategoriesVodUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetCategoriesVodUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetCategoriesVodUseCase> {
	/**
	 * Resolves VodRepository from p1 on every invoke; nothing is cached by this object.
	 */
	final override fun invoke(
		p1: Scope,
		p2: DefinitionParameters,
	): GetCategoriesVodUseCase = GetCategoriesVodUseCase(p1.get<VodRepository>())
}
