/*
 * Builds the app's Retrofit instance for a fixed base endpoint by pairing a configured OkHttp
 * client with a customised Gson converter. Application interceptors run in the order they are
 * added. Cookie attachment, cookie capture, authorization, query rewriting and host handling
 * therefore all wrap a call before Stetho's network interceptor sees it.
 */
package com.normevik.remote

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.normevik.repository.datasources.remote.model.SectionItem
import com.normevik.repository.datasources.remote.model.SectionItemDeserializer
import com.normevik.repository.datasources.remote.model.SettingItem
import com.normevik.repository.datasources.remote.model.SettingItemsDeserializer
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiFactory {

    fun createRetrofit(context: Context): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ENDPOINT)
            .client(createHttpClient(context))
            .addConverterFactory(GsonConverterFactory.create(createGson()))
            .build()
    }

    private fun createHttpClient(context: Context): OkHttpClient {
        // The cache holds 10 × 1024 × 1024 = 10,485,760 bytes in the app cache directory; connect
        // and read timeouts are each 120 seconds.
        return OkHttpClient.Builder()
            .addInterceptor(AddCookieInterceptor())
            .addInterceptor(ReceivedCookieInterceptor())
            .addInterceptor(AuthorizationInterceptor())
            .addInterceptor(RequestInterceptor())
            .addInterceptor(BackendHosts)
            .addNetworkInterceptor(StethoInterceptor())
            .cache(Cache(context.cacheDir, 10L * 1024 * 1024 /*10Mb*/))
            .connectTimeout(120L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .build()
    }

    private fun createGson(): Gson = GsonBuilder().apply {
        // The custom deserializers take over parsing of SettingItem and SectionItem. setLenient
        // lets Gson accept loosely formed JSON.
        registerTypeAdapter(SettingItem::class.java, SettingItemsDeserializer())
        registerTypeAdapter(SectionItem::class.java, SectionItemDeserializer())
        setLenient()
        // The trailing Z reads as the UTC zone.
        setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
    }.create()

    private const val ENDPOINT = "https://backend.example/"
}
