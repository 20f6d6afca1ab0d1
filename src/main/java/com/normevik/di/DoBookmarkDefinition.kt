/*
 * Builds a DoBookmarkUseCase for Koin, wiring in the BookmarkRepository found in the calling
 * scope.
 */
package com.normevik.di

import com.normevik.repository.BookmarkRepository
import com.normevik.usecases.DoBookmarkUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DoBookmarkDefinition : Function2<Scope, DefinitionParameters, DoBookmarkUseCase> {
    /**
     * Resolution fails if the scope holds no BookmarkRepository definition.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DoBookmarkUseCase =
        DoBookmarkUseCase(scope.get<BookmarkRepository>())
}
