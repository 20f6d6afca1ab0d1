// Stand-in for the player SDK's configuration types (the SDK is not served): plain holders of what the code reads.
package com.bitmovin.player.config

import android.view.ViewGroup
import com.bitmovin.player.config.adaptation.VideoAdaptation
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.buffer.BufferConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem

/** The base of every configuration that ConfigurationUpdatedEvent carries. */
interface Configuration

class PlayerConfiguration : Configuration {
    var key: String? = null
    var sourceConfiguration: SourceConfiguration? = null
    val sourceItem: SourceItem? get() = sourceConfiguration?.firstSourceItem
    var playbackConfiguration: PlaybackConfiguration? = PlaybackConfiguration()
    var adaptationConfiguration: AdaptationConfiguration? = AdaptationConfiguration()
    var bufferConfiguration: BufferConfiguration? = BufferConfiguration()
    var liveConfiguration: LiveConfiguration? = LiveConfiguration()
    var styleConfiguration: StyleConfiguration? = StyleConfiguration()
    var advertisingConfiguration: AdvertisingConfiguration? = null
    var castConfiguration: CastConfiguration? = null
    var remoteControlConfiguration: RemoteControlConfiguration? = null
}

/** How the cast receiver looks. */
class CastConfiguration(val receiverStylesheetUrl: String? = null) : Configuration

/** What the player sends the cast receiver as its configuration. */
class RemoteControlConfiguration : Configuration {
    var receiverStylesheetUrl: String? = null
}

/** The ads to schedule with each source, and where companion ads show. */
class AdvertisingConfiguration(val schedule: List<AdItem>, val companionAdContainers: List<CompanionAdContainer>? = null) : Configuration

class CompanionAdContainer(val container: ViewGroup, val width: Int, val height: Int)

/** Whether the player view shows the player's own controls. */
class StyleConfiguration : Configuration {
    var uiEnabled = true
}

class PlaybackConfiguration : Configuration {
    var isMuted = false
    var isAutoplayEnabled = false
    var isTimeShiftEnabled = true
    var isTunneledPlaybackEnabled = false
    var videoCodecPriority: Array<String>? = null
    var audioCodecPriority: Array<String>? = null
}

class AdaptationConfiguration : Configuration {
    var preload = DEFAULT_PRELOAD
    var videoAdaptation: VideoAdaptation? = null

    companion object {
        @JvmField
        val DEFAULT_PRELOAD = true
    }
}

class LiveConfiguration {
    var minTimeShiftBufferDepth: Double? = null
    var lowLatencyConfiguration: LowLatencyConfiguration? = null
}

class LowLatencyConfiguration

enum class SeekMode { EXACT, NEXT_SYNC, CLOSEST_SYNC, PREVIOUS_SYNC }
