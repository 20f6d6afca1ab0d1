// Stand-in for the player SDK's configuration service contract (the SDK is not served).
package com.bitmovin.player.cast.core.config

import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration

interface ConfigService {
    fun getPackageName(): String
    fun getLicenseKey(): String?
    fun getLicenseUrl(): String
    fun getLicenseTimeoutSeconds(): Double
    fun getTimeoutMillis(): Int
    fun getClientId(): String
    fun getMinBufferSeconds(): Double
    fun getVideoCodecPriority(): Array<String>
    fun getAudioCodecPriority(): Array<String>
    var configuration: PlayerConfiguration
    var sourceConfiguration: SourceConfiguration?
    val isTunnelingEnabled: Boolean
    val minTimeShiftBufferDepth: Double

    val playerConfig: PlayerConfiguration get() = configuration
    fun getPlayerConfiguration(): PlayerConfiguration = configuration
    fun getCurrentSource(): PlayerConfiguration = configuration
    fun config(): PlayerConfiguration = configuration
    val config: PlayerConfiguration get() = configuration

    /** Whether the player may cast: its configuration has a cast configuration. */
    val isCastEnabled: Boolean get() = configuration.castConfiguration != null

    /** The shortest time-shift window (negative seconds) that a live stream must offer to be shifted in. */
    fun maxTimeShiftLimit(): Double = minTimeShiftBufferDepth
    val sourceConfig: SourceConfiguration? get() = sourceConfiguration

    /** Whether a source is configured to play. */
    fun isConfigured(): Boolean = sourceConfiguration != null
}
