/*
 * Supplies Koin with GetBottomBarElementsUseCase, wired to the MenuElementsRepository found in the
 * current scope.
 */
package com.normevik.di

import com.normevik.repository.MenuElementsRepository
import com.normevik.usecases.GetBottomBarElementsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetBottomBarElementsUseCaseDefinition :
	Function2<Scope, DefinitionParameters, GetBottomBarElementsUseCase> {
	/**
	 * The parameters go unread, and a new use case is built on each call.
	 */
	final override fun invoke(
		scope: Scope,
		parameters: DefinitionParameters,
	): GetBottomBarElementsUseCase = GetBottomBarElementsUseCase(scope.get<MenuElementsRepository>())
}
