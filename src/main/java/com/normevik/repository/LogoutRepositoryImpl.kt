/*
 * Sends logout to the remote source unchanged; the repository adds no local clean-up itself.
 */
package com.normevik.repository

import com.normevik.domain.api.BaseResponseApi
import com.normevik.repository.datasources.remote.LogoutRemoteDataSource
import kotlinx.coroutines.flow.Flow

class LogoutRepositoryImpl(private val remote: LogoutRemoteDataSource) : LogoutRepository {
    override suspend fun doLogout(token: String): Flow<BaseResponseApi> = remote.doLogout(token)
}
