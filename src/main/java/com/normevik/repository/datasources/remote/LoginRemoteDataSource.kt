/*
 * Declares the login calls, each returning a flow of domain results for a login, a household
 * lookup and products.
 */
package com.normevik.repository.datasources.remote

import com.normevik.domain.login.Household
import com.normevik.domain.login.LoginResponseApi
import com.normevik.domain.login.Product
import kotlinx.coroutines.flow.Flow

interface LoginRemoteDataSource {

    suspend fun doLogin(username: String, password: String): Flow<LoginResponseApi>
    suspend fun getHouseHold(token: String): Flow<Household>
    suspend fun getProducts(): Flow<List<Product>>
}
