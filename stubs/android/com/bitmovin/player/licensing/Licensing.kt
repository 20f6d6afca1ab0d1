// Stand-in for the player SDK's licence check (the SDK is not served). It asks the licence server that the
// configuration names, with the key that the configuration or the manifest gives; the player plays only once that
// server grants the licence. The system property normevik.backend points the licence host at the replacement
// backend, whose licence server refuses every request.
package com.bitmovin.player.licensing

import android.content.Context
import android.os.Handler
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.cast.core.config.ConfigService
import com.bitmovin.player.event.subscription.EventRegistry
import com.google.gson.JsonObject
import java.net.HttpURLConnection
import java.net.URL

/** Asks the licence server once; the answer comes on the player's handler. */
internal class LicenseRequester(private val context: Context, private val configService: ConfigService, private val handler: Handler) {
    fun request(onAnswer: (granted: Boolean, message: String) -> Unit) {
        val body = JsonObject().apply {
            addProperty("key", configService.getLicenseKey())
            addProperty("domain", configService.getPackageName())
            addProperty("clientId", configService.getClientId())
        }.toString()
        Thread {
            val (granted, message) = try {
                val connection = URL(licenseUrl()).openConnection() as HttpURLConnection
                connection.connectTimeout = (configService.getLicenseTimeoutSeconds() * 1000).toInt()
                connection.readTimeout = connection.connectTimeout
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                val code = connection.responseCode
                connection.disconnect()
                (code == HttpURLConnection.HTTP_OK) to "The licence server answered $code"
            } catch (e: Exception) {
                false to "The licence server could not be reached: ${e.message}"
            }
            handler.post { onAnswer(granted, message) }
        }.start()
    }

    /** The configured licence URL, on the server that normevik.backend names when it is set. */
    private fun licenseUrl(): String {
        val url = URL(configService.getLicenseUrl())
        val server = System.getProperty("normevik.backend")?.let { URL(it) } ?: return url.toString()
        return URL(server.protocol, server.host, server.port, url.file).toString()
    }
}

enum class LicenseState { UNKNOWN, CHECKING, GRANTED, DENIED }

/** The player's licence state: checked once, before the first source plays. */
internal class LicenseStateProvider(
    private val eventRegistry: EventRegistry,
    private val requester: LicenseRequester,
) {
    var state = LicenseState.UNKNOWN
        private set

    private val waiting = mutableListOf<() -> Unit>()

    /** Runs [granted] once the licence is granted; a refusal is published as the licence error. */
    fun whenGranted(granted: () -> Unit) {
        when (state) {
            LicenseState.GRANTED -> granted()
            LicenseState.DENIED -> Unit
            LicenseState.CHECKING -> waiting += granted
            LicenseState.UNKNOWN -> {
                state = LicenseState.CHECKING
                waiting += granted
                requester.request { ok, message ->
                    state = if (ok) LicenseState.GRANTED else LicenseState.DENIED
                    if (ok) waiting.forEach { it() } else eventRegistry.publish(ErrorEvent(LICENSE_ERROR, "License error: $message"))
                    waiting.clear()
                }
            }
        }
    }

    companion object {
        const val LICENSE_ERROR = 1016
    }
}
