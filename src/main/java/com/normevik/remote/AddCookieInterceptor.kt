package com.normevik.remote

import com.normevik.platform.PreferenceService
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Sends the session back: the "identity" cookie that ReceivedCookieInterceptor saved as the token
 * goes out with every request while a session is open.
 */
class AddCookieInterceptor : Interceptor, KoinComponent {
    private val preferenceService: PreferenceService by inject()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = preferenceService.getPreference(PreferenceService.TOKEN)
        val request = if (token.isNullOrEmpty()) chain.request()
        else chain.request().newBuilder().addHeader("Cookie", "identity=$token").build()
        return chain.proceed(request)
    }
}
