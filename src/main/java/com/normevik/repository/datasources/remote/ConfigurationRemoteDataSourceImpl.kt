/*
 * Fetches the CMS app configuration as a cold flow that performs one blocking request per
 * collection. flowOn moves the request onto the IO dispatcher, whatever the collector's thread.
 * Each raw item is mapped to its domain form before being emitted once.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.cms.ConfigurationItem
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.ConfigurationApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ConfigurationRemoteDataSourceImpl(
    private val configurationApi: ConfigurationApi
) {
    fun getConfiguration(): Flow<List<ConfigurationItem>> = flow {
        // execute blocks, which is why the flow is shifted to Dispatchers.IO.
        val response = configurationApi.getConfiguration().execute()
        if (response.isSuccessful) {
            // A successful response with a null body emits nothing, and the flow completes empty.
            response.body()?.let { items -> emit(items.map { it.toDomain() }) }
        } else {
            // Any non-2xx status becomes an exception in the flow. FlowUseCase passes it to
            // onError.
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)
}
