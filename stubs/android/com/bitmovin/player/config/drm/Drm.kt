// Stand-in for the player SDK's DRM configuration (the SDK is not served): the DRM system and its licence server.
package com.bitmovin.player.config.drm

import java.util.UUID

open class DRMConfiguration(val uuid: UUID?, val licenseUrl: String?) {
    /** Whether an offline licence is renewed on the licence server rather than acquired again. */
    var isLicenseRenewable = false

    class Builder {
        private var uuid: UUID? = null
        private var licenseUrl: String? = null

        fun uuid(uuid: UUID) = apply { this.uuid = uuid }

        fun licenseUrl(licenseUrl: String) = apply { this.licenseUrl = licenseUrl }

        fun build() = DRMConfiguration(uuid, licenseUrl)
    }
}

class WidevineConfiguration(licenseUrl: String?) : DRMConfiguration(UUID, licenseUrl) {
    companion object {
        @JvmField
        val UUID: UUID = com.google.android.exoplayer2.C.WIDEVINE_UUID
    }
}
