/*
 * Contract for ending a session on the backend given its token.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import kotlinx.coroutines.flow.Flow

interface LogoutRemoteDataSource {
    suspend fun doLogout(token: String): Flow<BaseResponseApi>
}
