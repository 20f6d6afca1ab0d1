/*
 * Provides GetLiveInfoUseCase to Koin, built around the ChannelRepository resolved from the
 * invoking scope; the parameters are not used.
 */
package com.normevik.di

import com.normevik.repository.ChannelRepository
import com.normevik.usecases.GetLiveInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetLiveInfoUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetLiveInfoUseCase> {
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetLiveInfoUseCase = GetLiveInfoUseCase(scope.get<ChannelRepository>())
}
