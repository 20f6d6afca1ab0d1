/*
 * Builds a GetBookmarkUseCase for Koin around the BookmarkRepository resolved in the calling
 * scope.
 */
package com.normevik.di

import com.normevik.repository.BookmarkRepository
import com.normevik.usecases.GetBookmarkUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetBookmarkDefinition : Function2<Scope, DefinitionParameters, GetBookmarkUseCase> {
    /**
     * Resolution fails if no BookmarkRepository is registered in that scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetBookmarkUseCase =
        GetBookmarkUseCase(scope.get<BookmarkRepository>())
}
