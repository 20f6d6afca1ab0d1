/*
 * Retrofit contract for listing, registering and unregistering the household's playback terminals,
 * each known by its serial number.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.domain.device.GetTerminalResponse
import com.normevik.domain.device.UnregisterTerminalResponse
import com.normevik.repository.datasources.remote.model.BaseResponseApi
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DevicesApi {

    @GET("RTEFacade/GetTerminalList")
    fun getDevices(): Call<GetTerminalResponse>

    @GET("https://backend.example/RTEFacade/RegisterTerminal?model_external_id=AndroidSmartphone")
    fun setDevice(
        @Query("serial_number") serialNumber: String,
        @Query("name") name: String
    ): Call<BaseResponseApi>

    /**
     * Sent as POST, yet the serial number goes in the query string and no body is attached.
     */
    @POST("RTEFacade/UnregisterTerminal")
    fun deleteDevice(
        @Query("serial_number") device: String
    ): Call<UnregisterTerminalResponse>

}
