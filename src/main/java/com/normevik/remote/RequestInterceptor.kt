/*
 * Rebuilds each outgoing request and appends client=json as a query parameter when the full URL
 * contains RTEFacade. The rebuilt request then proceeds down the chain.
 */
package com.normevik.remote

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent

class RequestInterceptor : Interceptor, KoinComponent {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url().newBuilder()
        val requestBuilder = chain.request().newBuilder()
        if (chain.request().url().toString().contains("RTEFacade")) {
            url.addQueryParameter("client", "json")
        }
        requestBuilder.url(url.build())
        return chain.proceed(requestBuilder.build())
    }
}
