package com.normevik.remote

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Where the hosts that the code names are reached. By default at those hosts; the system property
 * "normevik.backend" (such as http://127.0.0.1:8089, as the tests and the start set it) serves them
 * all from one server instead.
 */
object BackendHosts : Interceptor {
    private val HOSTS = setOf("backend.example", "cms.example", "images.example", "license.example")

    fun resolve(url: String): String = HttpUrl.parse(url)?.let { resolve(it).toString() } ?: url

    private fun resolve(url: HttpUrl): HttpUrl {
        val server = System.getProperty("normevik.backend")?.let { HttpUrl.parse(it) }
        if (server == null || url.host() !in HOSTS) return url
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().url(resolve(chain.request().url())).build())
}
