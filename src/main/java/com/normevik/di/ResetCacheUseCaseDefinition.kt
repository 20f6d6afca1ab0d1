/*
 * Koin definition that builds ResetCacheUseCase from the channel, carousel and category
 * repositories plus PreferenceService, all resolved from the given scope.
 */
package com.normevik.di

import com.normevik.platform.PreferenceService
import com.normevik.repository.CarouselRepository
import com.normevik.repository.CategoryRepository
import com.normevik.repository.ChannelRepository
import com.normevik.usecases.ResetCacheUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ResetCacheUseCaseDefinition :
	Function2<Scope, DefinitionParameters, ResetCacheUseCase> {
	/**
	 * If any of the four lookups fails, no use case is constructed; the definition parameters are
	 * never read.
	 */
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): ResetCacheUseCase = ResetCacheUseCase(
		scope.get<ChannelRepository>(),
		scope.get<CarouselRepository>(),
		scope.get<CategoryRepository>(),
		scope.get<PreferenceService>()
	)
}
