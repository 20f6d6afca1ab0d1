/*
 * Logs out through LogoutApi inside a flow on Dispatchers.IO. A successful body first logs out of
 * Intercom, then emits the mapped response. A failed response throws, and a null body completes
 * empty.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.api.BaseResponseApi
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.retrofit.LogoutApi
import com.normevik.utils.logoutIntercom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LogoutRemoteDataSourceImpl(
    private val logoutApi: LogoutApi
) : LogoutRemoteDataSource {

    override suspend fun doLogout(token: String): Flow<BaseResponseApi> {
        return flow {
            val response = logoutApi.doLogout(token).execute()
            if (response.isSuccessful) {
                response.body()?.let {
                    // Runs before emit, so the Intercom logout has already happened when a
                    // collector receives the response.
                    logoutIntercom()
                    emit(it.toDomain())
                }
            } else {
                throw Exception("NetworkCall error")
            }
        }.flowOn(Dispatchers.IO)
    }
}
