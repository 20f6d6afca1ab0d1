/*
 * Retrofit contract that ends the session named by the identity value.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.BaseResponseApi
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface LogoutApi {
    @GET("https://backend.example/RTEFacade/Logout?")
    fun doLogout(
        @Query("identity") token: String,
    ): Call<BaseResponseApi>
}
