/*
 * Retrofit contract for the parental rating list.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.ParentalRatingList
import retrofit2.Call
import retrofit2.http.GET

interface ParentalRatingsApi {

    /**
     * The leading slash resolves against the host root, dropping any path on the base URL.
     */
    @GET("/RTEFacade/GetParentalRatingList")
    fun getParentalRatings(): Call<ParentalRatingList>

}
