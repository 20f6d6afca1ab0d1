/*
 * Retrofit contract for browsing the video catalogue: category filters, item lists for a category,
 * the sort options it offers and the list fetched again with one applied. Most calls use absolute
 * addresses that override the base URL, while getItemsVodSorting uses the relative path.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.AssetResponse
import com.normevik.repository.datasources.remote.model.UnifiedListResponse
import com.normevik.repository.datasources.remote.model.AssetSortingResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface VodApi {
    /**
     * Every query value has a default, so a call with no arguments sends the whole fixed set.
     */
    @GET("https://backend.example/RTEFacade/GetVideoList?client=json&external_category_id=vodguigotest")
    fun getFiltersVod(
        @Query("operationName") operationName: String = "videoLibraryTreeDev",
        @Query("operator") operator: String = "K",
        @Query("locale") locale: String = "es_ES",
        @Query("deviceTypes") deviceTypes: String = "OTT4KK",
        @Query("operationEnv") operationEnv: String = "prod",
        @Query("apiVersion") apiVersion: String = "3",
        @Query("scanType") scanType: String = "ott",
        @Query("county") county: String = "optiva"
    ): Call<AssetResponse>

    /**
     * The caller supplies the whole address, for example one returned by an earlier list.
     */
    @GET
    fun getVodByUri(
        @Url uri: String
    ): Call<UnifiedListResponse>

    /**
     * Unless overridden, only published items are asked for and empty categories are filtered out.
     */
    @GET("https://backend.example/RTEFacade/GetVideoList?client=json&external_category_id=vodguigotest")
    fun getItemsVod(
        @Query("external_category_id") categoryId: String,
        @Query("limit") limit: String,
        @Query("statuses") statuses: String = "published",
        @Query("filter_empty_categories") filter: Boolean = true
    ): Call<UnifiedListResponse>


    /**
     * Offers the sort choices whose ids and orders feed applySortingItemsVod.
     */
    @GET("RTEFacade/GetVideoListSorting")
    fun getItemsVodSorting(
        @Query("external_category_id") categoryId: String
    ): Call<AssetSortingResponse>

    /**
     * The sort id and order are sent as the sort and order query values.
     */
    @GET("https://backend.example/RTEFacade/GetVideoList?client=json")
    fun applySortingItemsVod(
        @Query("external_category_id") categoryId: String,
        @Query("sort") sortingId: String,
        @Query("order") sortingCriteria: String
    ): Call<UnifiedListResponse>
}
