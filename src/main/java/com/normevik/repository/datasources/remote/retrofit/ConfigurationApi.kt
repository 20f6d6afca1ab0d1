/*
 * Retrofit declaration for fetching the CMS configuration as a list.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.ConfigurationItem
import retrofit2.Call
import retrofit2.http.GET

interface ConfigurationApi {
    /**
     * The absolute URL replaces Retrofit's base URL. BackendHosts still redirects cms.example when
     * the backend property is set.
     */
    @GET("https://cms.example/configuration.json")
    fun getConfiguration(): Call<List<ConfigurationItem>>
}
