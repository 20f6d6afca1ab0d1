// Stand-in for the player SDK's offline licence helper (the SDK is not served): ExoPlayer's offline licence helper
// on the device's Widevine DRM, against the licence server of the configuration.
package com.bitmovin.player.util.drm

import android.util.Pair
import com.bitmovin.player.config.drm.DRMConfiguration
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

object DrmSessionHelper {
    const val TAG = "DrmSessionHelper"

    private fun <T> withHelper(licenseUrl: String?, userAgent: String, block: (OfflineLicenseHelper) -> T): T {
        val helper = OfflineLicenseHelper.newWidevineInstance(
            licenseUrl ?: "", DefaultHttpDataSource.Factory().setUserAgent(userAgent), DrmSessionEventListener.EventDispatcher()
        )
        try {
            return block(helper)
        } finally {
            helper.release()
        }
    }

    /** The seconds left of the keys and of the licence. */
    fun getKeySetStatus(keySetId: ByteArray, licenseUrl: String?, userAgent: String): Pair<Long, Long> =
        withHelper(licenseUrl, userAgent) { it.getLicenseDurationRemainingSec(keySetId) }

    fun renewLicense(keySetId: ByteArray, configuration: DRMConfiguration, userAgent: String): ByteArray =
        withHelper(configuration.licenseUrl, userAgent) { it.renewLicense(keySetId) }

    /** Checks that the stored licence still opens a session. */
    fun restoreLicense(keySetId: ByteArray, configuration: DRMConfiguration, userAgent: String) {
        getKeySetStatus(keySetId, configuration.licenseUrl, userAgent)
    }

    fun acquireLicense(format: Format, configuration: DRMConfiguration, userAgent: String): ByteArray =
        withHelper(configuration.licenseUrl, userAgent) { it.downloadLicense(format) }
}
