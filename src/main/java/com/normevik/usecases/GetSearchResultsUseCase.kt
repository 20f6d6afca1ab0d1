/*
 * Runs a general search with the query string through the search repository and returns its asset
 * list flow unchanged.
 */
package com.normevik.usecases

import com.normevik.domain.channel.IAsset
import com.normevik.repository.SearchRepository

import kotlinx.coroutines.flow.Flow

class GetSearchResultsUseCase(
    private val searchRepository: SearchRepository
) : FlowUseCase<List<IAsset>, String>() {
    override suspend fun execute(params: String): Flow<List<IAsset>> {
        return searchRepository.getSearch(params)
    }
}
