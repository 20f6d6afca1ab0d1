/*
 * Builds a RefreshTokenUseCase for Koin around the DeviceRepository resolved in the calling scope.
 */
package com.normevik.di

import com.normevik.repository.DeviceRepository
import com.normevik.usecases.RefreshTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RefreshTokenDefinition : Function2<Scope, DefinitionParameters, RefreshTokenUseCase> {
    /**
     * Resolution fails if no DeviceRepository is registered in that scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RefreshTokenUseCase =
        RefreshTokenUseCase(scope.get<DeviceRepository>())
}
