package com.bitmovin.player.ads

import com.bitmovin.player.model.advertising.AdConfiguration

/**
 * Holds information about a replaceContent ad.
 */
internal data class DefaultAdConfiguration(override val replaceContentDuration: Double?) : AdConfiguration
