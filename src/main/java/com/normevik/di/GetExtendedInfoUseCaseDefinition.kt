/*
 * Creates GetExtendedInfoUseCase for Koin from the scope's ChannelRepository, so it uses whichever
 * ChannelRepository binding that scope provides.
 */
package com.normevik.di

import com.normevik.repository.ChannelRepository
import com.normevik.usecases.GetExtendedInfoUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetExtendedInfoUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetExtendedInfoUseCase> {
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetExtendedInfoUseCase = GetExtendedInfoUseCase(scope.get<ChannelRepository>())
}
