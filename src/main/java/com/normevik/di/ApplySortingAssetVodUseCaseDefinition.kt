/*
 * Builds an ApplySortingAssetVodUseCase for Koin by resolving VodRepository from the given scope,
 * and ignores the definition parameters.
 */
package com.normevik.di

import com.normevik.repository.VodRepository
import com.normevik.usecases.ApplySortingAssetVodUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ApplySortingAssetVodUseCaseDefinition :
	Function2<Scope, DefinitionParameters, ApplySortingAssetVodUseCase> {
	/**
	 * If the scope cannot supply a VodRepository, the lookup fails and no use case is built.
	 */
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): ApplySortingAssetVodUseCase = ApplySortingAssetVodUseCase(scope.get<VodRepository>())
}
