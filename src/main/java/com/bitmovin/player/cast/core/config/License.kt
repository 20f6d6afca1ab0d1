/*
 * Provides two helpers for configuration handling. One publishes a configuration-updated event,
 * and the other reads the license key from the application's manifest metadata.
 */
package com.bitmovin.player.cast.core.config

import android.content.Context
import android.content.pm.PackageManager
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.config.Configuration
import com.bitmovin.player.event.subscription.EventRegistry
import org.slf4j.LoggerFactory

/**
 * Created on first use and named after DefaultConfigProvider, so log output from these helpers
 * appears under that class.
 */
private val logger by lazy { LoggerFactory.getLogger(DefaultConfigProvider::class.java) }

internal fun notifyConfigurationUpdated(configuration: Configuration, eventEmitter: EventRegistry?) =
    emitConfigurationUpdated(configuration, eventEmitter)

private fun emitConfigurationUpdated(
    configuration: Configuration,
    eventEmitter: EventRegistry?
) {
    // With a null registry nothing is published and no error is raised.
    eventEmitter?.publish(ConfigurationUpdatedEvent(configuration))
}

/**
 * Returns license key from manifest metadata.
 *
 * @param context The context
 *
 * @return The license key, if present
 */
internal fun readLicenseKey(context: Context): String? =
    readLicenseKeyFromMetadata(context)

private fun readLicenseKeyFromMetadata(context: Context): String? {
    var licenseKey: String? = null

    try {
        val packageManager = context.packageManager
        // The application context's package name is used, so the metadata comes from the app's own
        // manifest entry.
        val applicationInfo = packageManager.getApplicationInfo(context.applicationContext.packageName, PackageManager.GET_META_DATA)
        val metaData = applicationInfo.metaData

        if (metaData != null) {
            licenseKey = metaData.getString("BITMOVIN_PLAYER_LICENSE_KEY")
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // A package that cannot be resolved is only logged, and the function returns null. Other
        // exceptions are not caught here.
        logger.debug("Package name could not be resolved", e)
    }

    return licenseKey
}
