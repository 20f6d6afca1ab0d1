// Stand-in for the player SDK's source types (the SDK is not served).
package com.bitmovin.player.config.media

import com.bitmovin.player.config.ThumbnailTrack
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.vr.VrConfiguration
import java.util.UUID

enum class MediaSourceType { HLS, DASH, SMOOTH }

/** A stream of one adaptive format at [url]. */
abstract class AdaptiveSource(val url: String)

class HLSSource(url: String) : AdaptiveSource(url)

class DASHSource(url: String) : AdaptiveSource(url)

class SmoothSource(url: String) : AdaptiveSource(url)

/** What to play: a stream and the DRM systems that protect it. */
class SourceItem(val adaptiveSource: AdaptiveSource? = null) {
    val drmConfigurations = mutableListOf<DRMConfiguration>()
    var thumbnailTrack: ThumbnailTrack? = null
    val type: MediaSourceType? get() = when (adaptiveSource) {
        is HLSSource -> MediaSourceType.HLS
        is DASHSource -> MediaSourceType.DASH
        is SmoothSource -> MediaSourceType.SMOOTH
        else -> null
    }
    val dashSource get() = adaptiveSource as DASHSource
    val smoothSource get() = adaptiveSource as SmoothSource

    fun getDrmConfiguration(uuid: UUID): DRMConfiguration? = drmConfigurations.firstOrNull { it.uuid == uuid }

    fun addDRMConfiguration(configuration: DRMConfiguration) {
        drmConfigurations += configuration
    }


    var videoCodecPriority: Array<String>? = null
    var audioCodecPriority: Array<String>? = null
    var vrConfiguration: VrConfiguration? = VrConfiguration()
}

/** The sources to play and where playback starts in them (seconds, counted from the reference point). */
class SourceConfiguration {
    val sourceItems = mutableListOf<SourceItem>()
    val firstSourceItem: SourceItem? get() = sourceItems.firstOrNull()
    var startOffset = 0.0
    var startOffsetTimelineReference: TimelineReferencePoint? = null
}

enum class TimelineReferencePoint { START, END }
