/*
 * Holds one ApiService, created from the Retrofit that ApiFactory.createRetrofit returns, rebuilt
 * with an RxJava 3 call adapter so service methods can return Rx types.
 */
package com.normevik.domain.services

import android.content.Context
import com.normevik.remote.ApiFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * The one ApiService of the app: the backend's Retrofit with RxJava 3 calls.
 */
class SingletonRetrofit private constructor(private val context: Context) {

    val apiservice: ApiService = ApiFactory.createRetrofit(context).newBuilder()
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(ApiService::class.java)

    companion object {
        private var instance: SingletonRetrofit? = null

        // Synchronized so concurrent first calls build only one instance; a different application
        // context replaces the held instance.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SingletonRetrofit =
            instance?.takeIf { it.context == context.applicationContext }
                ?: SingletonRetrofit(context.applicationContext).also { instance = it }
    }
}
