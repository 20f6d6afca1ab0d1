package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.BaseResponseApi
import com.normevik.repository.datasources.remote.model.HouseHoldResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface LoginApi {
    @GET("https://backend.example/RTEFacade/Login")
    fun doLogin(
        @Query("username") username: String,
        @Query("password") password: String,
    ): Call<BaseResponseApi>

    @GET("https://backend.example/RTEFacade/Login")
    fun relogin(
        @Query("username") username: String,
        @Query("password") password: String,
    ): Call<BaseResponseApi>

    @GET("https://backend.example/RTEFacade/GetHousehold")
    fun getHouseHold(
        @Query("identity") token: String,
    ): Call<HouseHoldResponse>
}
