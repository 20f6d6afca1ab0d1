/*
 * Implements login over LoginApi. Each call runs synchronously inside a flow moved to
 * Dispatchers.IO. A successful body is mapped to a domain object and emitted once. A null body
 * completes the flow without emitting, and an unsuccessful response throws to the collector.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.login.Household
import com.normevik.domain.login.LoginResponseApi
import com.normevik.domain.login.Product
import com.normevik.repository.datasources.remote.model.toDomain
import com.normevik.repository.datasources.remote.model.toLoginDomain
import com.normevik.repository.datasources.remote.retrofit.LoginApi
import com.normevik.utils.configureIntercom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class LoginRemoteDataSourceImpl(
    private val loginApi: LoginApi
) : LoginRemoteDataSource {

    override suspend fun doLogin(username: String, password: String): Flow<LoginResponseApi> = flow {
        // Credentials go straight to the API. The mapped login response is the flow's only
        // element.
        val response = loginApi.doLogin(username, password).execute()
        if (response.isSuccessful) {
            response.body()?.let {
                emit(it.toLoginDomain())
            }
        } else {
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)

    override suspend fun getHouseHold(token: String): Flow<Household> = flow {
        val response = loginApi.getHouseHold(token).execute()
        if (response.isSuccessful) {
            response.body()?.let { result ->
                configureIntercom(result.response.id.toString(), result.response.username)
                emit(result.toDomain())
            }
        } else {
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)

    // Emits nothing; products are not fetched yet.
    override suspend fun getProducts(): Flow<List<Product>> {
        // The flow completes empty, so collectors get no list and no error.
        return flow {
        }
    }
}
