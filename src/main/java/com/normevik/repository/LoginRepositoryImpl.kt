/*
 * Wraps the remote login source for the login, household and product calls. Each public method
 * delegates to a private fetch that returns the remote flow with a catch operator attached. No
 * caching or local state is kept, so every call goes to the remote source.
 */
package com.normevik.repository

import android.util.Log
import com.normevik.domain.login.Household
import com.normevik.domain.login.LoginResponseApi
import com.normevik.domain.login.Product
import com.normevik.repository.datasources.remote.LoginRemoteDataSourceImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class LoginRepositoryImpl(private val remote: LoginRemoteDataSourceImpl) : LoginRepository {

    override suspend fun doLogin(username: String, password: String): Flow<LoginResponseApi> {
        return fetchRemote(username, password)
    }

    private suspend fun fetchRemote(username: String, password: String): Flow<LoginResponseApi> {
        return remote.doLogin(username, password)
            .catch {
                Log.d("Error", it.toString())
            }
    }

    override suspend fun getHouseHold(token: String): Flow<Household> {
        return fetchRemoteHouseHold(token)
    }

    private suspend fun fetchRemoteHouseHold(token: String): Flow<Household> {
        return remote.getHouseHold(token)
            .catch {
                Log.d("Error", it.toString())
            }
    }

    override suspend fun getProducts(): Flow<List<Product>> {
        return fetchRemoteProducts()
    }

    private suspend fun fetchRemoteProducts(): Flow<List<Product>> {
        return remote.getProducts()
            .catch {
                Log.d("Error", it.toString())
            }
    }

}
