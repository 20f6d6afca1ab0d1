/*
 * Koin definition that builds DoLogoutUseCase from four dependencies resolved from the scope: the
 * logout, channel and device repositories plus PreferenceService.
 */
package com.normevik.di

import com.normevik.platform.PreferenceService
import com.normevik.repository.ChannelRepository
import com.normevik.repository.DeviceRepository
import com.normevik.repository.LogoutRepository
import com.normevik.usecases.DoLogoutUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DoLogoutUseCaseDefinition :
	Function2<Scope, DefinitionParameters, DoLogoutUseCase> {
	/**
	 * Each invoke resolves all four from the scope and builds a new use case; the definition
	 * parameters play no part.
	 */
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): DoLogoutUseCase = DoLogoutUseCase(
		scope.get<LogoutRepository>(),
		scope.get<ChannelRepository>(),
		scope.get<PreferenceService>(),
		scope.get<DeviceRepository>()
	)
}
