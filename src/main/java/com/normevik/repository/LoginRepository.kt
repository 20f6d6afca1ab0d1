/*
 * Declares login operations: credential login, product listing and household lookup by token, each
 * a suspend function returning a Flow.
 */
package com.normevik.repository

import com.normevik.domain.login.Household
import com.normevik.domain.login.LoginResponseApi
import com.normevik.domain.login.Product
import kotlinx.coroutines.flow.Flow

interface LoginRepository {

    suspend fun doLogin(username: String, password: String): Flow<LoginResponseApi>

    suspend fun getProducts(): Flow<List<Product>>


    suspend fun getHouseHold(token: String): Flow<Household>


}
