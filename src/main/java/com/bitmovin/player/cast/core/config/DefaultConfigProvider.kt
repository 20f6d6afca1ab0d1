/*
 * Answers the player's configuration queries by reading the current PlayerConfiguration first and
 * falling back to fixed defaults, the app manifest, or facts about the device. Replacing the whole
 * configuration, or only its source configuration, publishes a configuration-updated event through
 * the shared notifier. Codec priorities and tunneling are worked out again from the configuration
 * on every call. The client id, by contrast, is built once when the object is constructed.
 */
package com.bitmovin.player.cast.core.config

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.vr.VRContentType
import com.bitmovin.player.core.PlayerComponent
import com.bitmovin.player.event.subscription.EventRegistry
import com.bitmovin.player.util.EnvironmentUtils

/**
 * An implementation of [ConfigService] that gathers configuration values from the [context], from
 * the [PlayerConfiguration] of the Bitmovin Player and provides default values if nothing else is
 * configured.
 *
 * @param context The context
 */
internal open class DefaultConfigProvider(private val context: Context, private val eventEmitter: EventRegistry) :
    PlayerComponent(), ConfigService {
    /**
     * Computed once at construction, so the device type and device id are captured then and not
     * looked up again. The result has the form "<deviceType>:<deviceId>", for example "tv:"
     * followed by the id.
     */
    private val deviceId: String = "$deviceType:${EnvironmentUtils.getDeviceId()}"

    override fun getPackageName(): String = context.applicationContext.packageName

    /**
     * A key set in the configuration wins. The manifest metadata is read only when the
     * configuration key is null, and the result is null if neither source has a key.
     */
    override fun getLicenseKey(): String? =
        configuration.key ?: readLicenseKey(context)

    override fun getLicenseUrl(): String = DEFAULT_LICENSE_SERVER_URL

    override fun getLicenseTimeoutSeconds(): Double = DEFAULT_LICENSE_TIMEOUT_SECONDS

    override fun getTimeoutMillis(): Int = DEFAULT_TIMEOUT_MILLIS

    override fun getClientId(): String = deviceId

    override fun getMinBufferSeconds(): Double = DEFAULT_MIN_BUFFER_SECONDS

    /**
     * The first source item of the source configuration is checked first, then the playback
     * configuration. If neither has a priority list, the result is an empty array rather than
     * null.
     */
    override fun getVideoCodecPriority(): Array<String> =
        sourceConfiguration?.firstSourceItem?.videoCodecPriority
            ?: configuration.playbackConfiguration?.videoCodecPriority
            ?: emptyArray()

    /**
     * This reads the configuration's source item, not the first item of the source configuration,
     * before falling back to the playback configuration.
     */
    override fun getAudioCodecPriority(): Array<String> =
        configuration.sourceItem?.audioCodecPriority
            ?: configuration.playbackConfiguration?.audioCodecPriority
            ?: emptyArray()

    override var configuration: PlayerConfiguration = PlayerConfiguration()
        set(value) {
            field = value
            // The event carries the newly assigned configuration.
            notifyConfigurationUpdated(configuration, eventEmitter)
        }

    override var sourceConfiguration: SourceConfiguration?
        get() = configuration.sourceConfiguration
        set(value) {
            // The existing configuration object is changed in place instead of being replaced, so
            // the event publishes that same object.
            configuration.sourceConfiguration = value
            notifyConfigurationUpdated(configuration, eventEmitter)
        }

    /**
     * The device's type
     */
    open val deviceType: String
        get() {
            // The feature check runs before the UI-mode lookup, so a device with this feature
            // reports "firetv" whatever its UI mode is.
            if (context.packageManager.hasSystemFeature(FIRE_TV_FEATURE)) return "firetv"

            // The cast is nullable, so a missing service yields a null mode, which falls through
            // to "generic".
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            return when (uiModeManager?.currentModeType) {
                Configuration.UI_MODE_TYPE_TELEVISION -> "tv"
                Configuration.UI_MODE_TYPE_CAR -> "car"
                Configuration.UI_MODE_TYPE_WATCH -> "watch"
                else -> "generic"
            }
        }

    // Tunneled playback is only used for non-VR content
    override val isTunnelingEnabled: Boolean
        get() = configuration.sourceItem?.vrConfiguration?.vrContentType == VRContentType.NONE &&
            configuration.playbackConfiguration?.isTunneledPlaybackEnabled == true

    /**
     * The default applies when there is no live configuration or when it holds no value.
     */
    override val minTimeShiftBufferDepth: Double
        get() = configuration.liveConfiguration?.minTimeShiftBufferDepth ?: DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH

    companion object {
        private const val DEFAULT_LICENSE_SERVER_URL = "https://licensing.bitmovin.com/licensing"
        private const val DEFAULT_LICENSE_TIMEOUT_SECONDS = 30.0
        private const val DEFAULT_TIMEOUT_MILLIS = 40000
        private const val DEFAULT_MIN_BUFFER_SECONDS = 10.0
        private const val DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH = -40.0
        private const val FIRE_TV_FEATURE = "amazon.hardware.fire_tv"
    }
}
