package com.normevik.repository

import com.normevik.domain.cms.ConfigurationItem
import kotlinx.coroutines.flow.Flow

interface ConfigurationRepository {
    /**
     * The app configuration of the CMS, read at every start.
     */
    suspend fun getConfiguration(): Flow<List<ConfigurationItem>>
}
