/*
 * Retrofit contract for managing the household's recordings: list them by status one page at a
 * time, look one up, record a programme or whole series, cancel either, and set or clear
 * protection. Each call names the household through the identity query value, and all requests are
 * GETs, including those that change state.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.BaseResponseApi
import com.normevik.repository.datasources.remote.model.RecordingListResponse
import com.normevik.repository.datasources.remote.model.RecordingResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The household's recordings, known by the id of the programme recorded.
 */
interface RecordingApi {
    /**
     * Retrieves one page at a time for the given status; the page number goes as a plain integer.
     */
    @GET("RTEFacade/GetRecordingList")
    fun getRecordings(
        @Query("status") status: String,
        @Query("page") page: Int,
        @Query("identity") identity: String
    ): Call<RecordingListResponse>

    @GET("RTEFacade/GetRecording")
    fun getRecording(
        @Query("programme_id") programmeId: String,
        @Query("identity") identity: String
    ): Call<RecordingResponse>

    /**
     * A single programme is addressed by programme_id, while recordSeries and
     * cancelSeriesRecording use series_id.
     */
    @GET("RTEFacade/RecordProgram")
    fun recordProgram(
        @Query("programme_id") programmeId: String,
        @Query("identity") identity: String
    ): Call<BaseResponseApi>

    @GET("RTEFacade/RecordSeries")
    fun recordSeries(
        @Query("series_id") seriesId: String,
        @Query("identity") identity: String
    ): Call<BaseResponseApi>

    @GET("RTEFacade/CancelRecording")
    fun cancelRecording(
        @Query("programme_id") programmeId: String,
        @Query("identity") identity: String
    ): Call<BaseResponseApi>

    @GET("RTEFacade/CancelSeriesRecording")
    fun cancelSeriesRecording(
        @Query("series_id") seriesId: String,
        @Query("identity") identity: String
    ): Call<BaseResponseApi>

    /**
     * Retrofit writes the Boolean as true or false, so the same call sets or clears protection.
     */
    @GET("RTEFacade/ProtectRecording")
    fun protectRecording(
        @Query("programme_id") programmeId: String,
        @Query("protected") protect: Boolean,
        @Query("identity") identity: String
    ): Call<BaseResponseApi>
}
