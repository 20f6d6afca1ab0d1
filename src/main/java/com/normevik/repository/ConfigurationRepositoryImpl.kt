/*
 * Hands the configuration request straight to the remote source, with no caching, so each call
 * fetches again.
 */
package com.normevik.repository

import com.normevik.domain.cms.ConfigurationItem
import com.normevik.repository.datasources.remote.ConfigurationRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow

class ConfigurationRepositoryImpl(private val remote: ConfigurationRemoteDataSourceImpl) : ConfigurationRepository {
    override suspend fun getConfiguration(): Flow<List<ConfigurationItem>> = remote.getConfiguration()
}
