/*
 * Retrofit contract for the live channel line-up, programme schedules, live and on-demand playback
 * info and series browsing. Calls return Call objects that the caller executes. Several paths
 * carry fixed query pairs in the path string, and Retrofit appends the annotated parameters after
 * them. Stream access takes two steps: getVodStreamToken orders the asset for the identity, then
 * getVodStreamURL asks for its playing info for one serial number.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.BaseResponseApi
import com.normevik.repository.datasources.remote.model.ChannelResponse
import com.normevik.repository.datasources.remote.model.ChannelSubscribedResponse
import com.normevik.repository.datasources.remote.model.LivePlayingInfoResponse
import com.normevik.repository.datasources.remote.model.Schedule
import com.normevik.repository.datasources.remote.model.VodDetailArrayResponse
import com.normevik.repository.datasources.remote.model.VodDetailResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ChannelsApi {

    /**
     * Every request sends filter_unsupported_channels=false plus the caller's model id.
     */
    @GET("RTEFacade/GetChannelList?filter_unsupported_channels=false")
    fun getChannels(
        @Query("model_external_id") model_external_id: String
    ): Call<ChannelResponse>

    @GET
    fun getChannelsByUri(
        @Url uri: String
    ): Call<ChannelResponse>

    @GET("RTEFacade/GetHouseholdSubscribedChannelList")
    fun getChannelsSubscribed(
        @Query("identity") identity: String
    ): Call<ChannelSubscribedResponse>

    /**
     * Both bounds are sent as plain numbers and the channel ids as one string; gaps=true is fixed.
     */
    @GET("RTEFacade/GetProgramLists?gaps=true")
    fun getSchedules(
        @Query("start_date") start_date: Long,
        @Query("end_date") end_date: Long,
        @Query("channel_external_ids") channel_external_ids: String
    ): Call<Schedule>

    @GET("RTEFacade/GetLivePlayingInfo?include_cas_token=true")
    fun getLivePlayingInfo(
        @Query("serial_number") serial_number: String,
        @Query("channel_external_id") channel_external_id: String,
        @Query("identity") identity: String
    ): Call<LivePlayingInfoResponse>

    @GET("RTEFacade/GetVideoAsset")
    fun getVodContent(
        @Query("external_id") model_external_id: String
    ): Call<VodDetailResponse>

    /**
     * Callers that omit language send pt-BR; the same default applies to getEpisodes.
     */
    @GET("RTEFacade/GetVideoTvShowSeasonList")
    fun getSeasons(
        @Query("series_external_id") series_external_id: String,
        @Query("language_code") language: String = "pt-BR"
    ): Call<VodDetailArrayResponse>

    @GET("RTEFacade/GetVideoTvShowEpisodeList")
    fun getEpisodes(
        @Query("season_external_id") season_external_id: String,
        @Query("language_code") language: String = "pt-BR"
    ): Call<VodDetailArrayResponse>


    /**
     * Device model, subscription and viewing method are fixed in the path; only the asset and
     * identity vary.
     */
    @GET("RTEFacade/OrderVideo?model_external_id=AndroidSmartphone&subscription=true&viewing_method=converged")
    fun getVodStreamToken(
        @Query("external_video_id") assetId: String,
        @Query("identity") token: String
    ): Call<BaseResponseApi>

    /**
     * The reply uses the same model as live playing info, and resume=false is always sent.
     */
    @GET("RTEFacade/GetVideoPlayingInfo?client=json&model_external_id=AndroidSmartphone&resume=false")
    fun getVodStreamURL(
        @Query("video_external_id") assetId: String,
        @Query("serial_number") serialNumber:String,
        @Query("identity") token: String
    ): Call<LivePlayingInfoResponse>

}
