/*
 * Lets each request proceed, then scans every Set-Cookie header on the response. The value of an
 * identity cookie is stored as the token preference, and the response is returned unchanged.
 */
package com.normevik.remote

import com.normevik.platform.PreferenceService
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject

class ReceivedCookieInterceptor : Interceptor, KoinComponent {
    private val preferenceService: PreferenceService by inject()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.headers("set-cookie").isEmpty()) {
            var sessionKey = ""
            var sessionValue = ""
            for (header in response.headers("set-cookie")) {
                val cookie = header.toString()
                val firstPart = cookie.substringBefore(';')
                // Only the name=value pair before the first ';' is read; "identity=abc; Path=/"
                // gives the key identity and the value abc.
                sessionKey = firstPart.substring(0, firstPart.indexOf('='))
                                    sessionValue =
                    firstPart.substring(firstPart.indexOf('=') + 1)
                if (sessionKey == "identity") {
                    // An empty value or a literal "" is not saved, so the stored token survives a
                    // clearing cookie; among several identity headers, the last non-empty one
                    // wins.
                    if (!sessionValue.isEmpty() && sessionValue != "\"\"") {
                        preferenceService.savePreference(PreferenceService.TOKEN, sessionValue)
                    }
                }
            }
        }
        return response
    }
}
