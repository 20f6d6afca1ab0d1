package com.normevik.remote

import com.normevik.platform.PreferenceService
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Authorizes requests with the session token as a bearer credential while a session is open.
 */
class AuthorizationInterceptor : Interceptor, KoinComponent {
    private val preferenceService: PreferenceService by inject()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = preferenceService.getPreference(PreferenceService.TOKEN)
        val request = if (token.isNullOrEmpty()) chain.request()
        else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        return chain.proceed(request)
    }
}
