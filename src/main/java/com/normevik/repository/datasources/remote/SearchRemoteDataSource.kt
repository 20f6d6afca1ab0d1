/*
 * Declares a search by text value that returns the matching assets as a flow.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.channel.IAsset

import kotlinx.coroutines.flow.Flow

interface SearchRemoteDataSource {
    suspend fun searchElements(
        searchValue: String
    ): Flow<List<IAsset>>
}
